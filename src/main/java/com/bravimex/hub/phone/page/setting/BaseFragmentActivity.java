/*
 * Hosts a stack of fragments in the sa_content_layout container, with a Java Stack that mirrors
 * what is on screen so Back can step back one fragment at a time. Subclasses supply the first
 * fragment in onCreateFragment, which runs right after the layout is set. pushFragment and
 * popFragment keep the stack top and currentFragment in step with the displayed fragment. onKeyUp
 * routes Back to popFragment, or finishes when only the root is left.
 */
package com.bravimex.hub.phone.page.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.bravimex.hub.phone.R;

import java.util.Stack;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * The top is the fragment on screen; the bottom is the root pushed from onCreateFragment.
     */
    private Stack<Fragment> stack = new Stack<>();

    private Fragment currentFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_fragment_setting_base);
        // Must run after setContentView, because pushFragment replaces into a container from that
        // layout.
        onCreateFragment();
    }

    protected abstract void onCreateFragment();

    /**
     * push fragment
     *
     * @param fragment fragment
     */
    public void pushFragment(Fragment fragment) {
        stack.push(fragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The root push (size 1) appears without animation; each later push slides in from the
        // right.
        if (stack.size() > 1) {
            transaction.setCustomAnimations(R.anim.sa_fragment_anim_push_right_in,
                    R.anim.sa_fragment_anim_push_right_out);
        }

        transaction.replace(R.id.sa_content_layout, fragment);
        transaction.show(fragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets a push or pop run after state is saved without throwing, at
        // the cost that the change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * pop fragment
     */
    public void popFragment() {
        if (stack != null && stack.size() > 1) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.sa_fragment_anim_push_left_in, R.anim.sa_fragment_anim_push_left_out);
            // Removes the top and shows the new top; for example, stack [A, B, C] becomes [A, B]
            // with B displayed.
            transaction.remove(stack.pop());
            transaction.replace(R.id.sa_content_layout, stack.peek());
            transaction.show(stack.peek());
            transaction.commitAllowingStateLoss();
            currentFragment = stack.peek();
        } else {
            // With one fragment or none, nothing changes on screen; the stack is only emptied.
            stack.clear();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handled on key up and returns true, so Back is consumed whether it pops or finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stack.size() > 1) {
                popFragment();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
