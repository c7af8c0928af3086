/*
 * Backs a drag-to-reorder list of customer groups, keeping the caller's list as its live data and
 * a second list as a scratch snapshot. getView inflates a fresh row for each position, hides the
 * row at the invisible position unless showDropItem(true) was called, and, once setLastFlag has
 * set 1 or 0, slides the rows on one side of that hidden row by height pixels to open a gap.
 * exchange moves one item inside the live list. copyList, exchangeCopy and pastList work as a
 * group: snapshot the live list, reorder the snapshot, then write it back. The drag host must set
 * height, flag and invisible position before the list redraws, because getView reads all three.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.List;

public class DragListAdapter extends BaseAdapter
{
    /**
     * Stored by reference, so exchange, addDragItem and pastList change the caller's own list.
     */
    private List<MstbCrmCustomerGroup> sorts;
    private Context context;
    private static final String TAG = "DragListAdapter";
    /**
     * Starts at -1, which no row position equals, so no row is hidden until setInvisiblePosition
     * is called.
     */
    private int invisilePosition = -1;
    private boolean isChanged = true;
    private boolean ShowItem = false;
    /**
     * Holds the same group objects as sorts, not copies of them, so edits to a group show in both
     * lists.
     */
    private ArrayList<MstbCrmCustomerGroup> mCopyList = new ArrayList<MstbCrmCustomerGroup>();
    private boolean isSameDragDirection = true;// 上下动画方向
    private int lastFlag = -1;// 上下动画方向
    private int dragPosition = -1;// 当前拖动item
    /**
     * Distance in pixels that neighbouring rows slide; it stays 0 until setHeight is called, and
     * then no row moves.
     */
    private int height;

    public DragListAdapter(Context context,
                           List<MstbCrmCustomerGroup> sorts)
    {
        this.context = context;
        this.sorts = sorts;
    }

    public void showDropItem(boolean showItem)
    {
        ShowItem = showItem;
    }

    public void setInvisiblePosition(int position)
    {
        invisilePosition = position;
    }

    /**
     * convertView is never reused: each call inflates a new row, so animations and hidden state
     * left on a recycled view do not carry over.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        convertView = LayoutInflater.from(context).inflate(
                R.layout.sort_drag_list_item, null);
        TextView textView = (TextView) convertView
                .findViewById(R.id.drag_list_item_text);
        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.drag_list_item_image);
        MstbCrmCustomerGroup group = (MstbCrmCustomerGroup) this.sorts
                .get(position);
        textView.setText(group.getName());
        // With isChanged false the row is shown plain, with no hiding and no animation.
        if (!isChanged)
        {
            return convertView;
        }
        Log.i("DragDebug", "position == " + position);
        Log.i("DragDebug", "holdPosition == " + invisilePosition);

        if ((position == invisilePosition) && !ShowItem)
        {
            convertView.findViewById(R.id.drag_list_item_text).setVisibility(
                    View.INVISIBLE);
            convertView.findViewById(R.id.drag_list_item_image).setVisibility(
                    View.INVISIBLE);
        }
        // A flag of 1 slides every row below the hidden one up by height. A flag of 0 slides every
        // row above it down by height. Any other value except -1 starts no animation.
        if (lastFlag != -1)
        {
            int animationY;
                if (lastFlag == 1)
                {
                    animationY = -height;
                    if (position > invisilePosition)
                    {
                        convertView.startAnimation(getFromSelfAnimation(0, animationY));
                    }
                }
                else if (lastFlag == 0)
                {
                    animationY = height;
                    if (position < invisilePosition)
                    {
                        convertView.startAnimation(getFromSelfAnimation(0, animationY));
                    }
                }
        }
        return convertView;
    }

    /**
     * Moves the item at dragPostion so that it ends up at dropPostion. With [A,B,C,D], moving 1 to
     * 3 adds B at 4, giving [A,B,C,D,B], then removes index 1, giving [A,C,D,B]. Moving 3 to 1
     * adds D at 1, giving [A,D,B,C,D], then removes index 4, giving [A,D,B,C]. Both positions must
     * be below the list size.
     */
    public void exchange(int dragPostion, int dropPostion)
    {
        System.out.println(dragPostion + "--" + dropPostion);
        Object item = getItem(dragPostion);
        System.out.println(dragPostion + "========" + dropPostion);
        Log.d("ON", "startPostion ==== " + dragPostion);
        Log.d("ON", "endPosition ==== " + dropPostion);
        if (dragPostion < dropPostion)
        {
            this.sorts.add(dropPostion + 1, (MstbCrmCustomerGroup)item);
            this.sorts.remove(dragPostion);
        }
        else
        {
            this.sorts.add(dropPostion, (MstbCrmCustomerGroup)item);
            this.sorts.remove(dragPostion + 1);
        }
        this.isChanged = true;
    }
    /**
     * Does the same move as exchange, but on the snapshot built by copyList, so the live list
     * stays as it is until pastList runs.
     */
    public void exchangeCopy(int dragPostion, int dropPostion)
    {
        System.out.println(dragPostion + "--" + dropPostion);
        Object item = getCopyItem(dragPostion);
        System.out.println(dragPostion + "========" + dropPostion);
        Log.d("ON", "startPostion ==== " + dragPostion);
        Log.d("ON", "endPosition ==== " + dropPostion);
        if (dragPostion < dropPostion)
        {
            this.mCopyList.add(dropPostion + 1, (MstbCrmCustomerGroup)item);
            this.mCopyList.remove(dragPostion);
        }
        else
        {
            this.mCopyList.add(dropPostion, (MstbCrmCustomerGroup)item);
            this.mCopyList.remove(dragPostion + 1);
        }
        this.isChanged = true;
    }
    public Object getCopyItem(int position)
    {
        return this.mCopyList.get(position);
    }
    public int getCount()
    {
        return sorts.size();
    }

    public Object getItem(int position)
    {
        return sorts.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Replaces the element at position with item, so the size stays the same; get and remove throw
     * if position is out of range.
     */
    public void addDragItem(int position, Object item)
    {
        Log.i(TAG, "start" + position);
        this.sorts.get(position).getName();
        this.sorts.remove(position);
        this.sorts.add(position, (MstbCrmCustomerGroup)item);
    }
    public void copyList(){
        this.mCopyList.clear();
        for(MstbCrmCustomerGroup item:this.sorts){
            this.mCopyList.add(item);
        }
    }
    /**
     * Clears the live list and refills it from the snapshot; if copyList was never called, the
     * live list ends up empty.
     */
    public void pastList(){
        this.sorts.clear();
        for(MstbCrmCustomerGroup item:this.mCopyList){
            this.sorts.add(item);
        }
    }
    public void setIsSameDragDirection(boolean flag)
    {
        this.isSameDragDirection = flag;
    }
    public void setLastFlag(int flag)
    {
        lastFlag = flag;
    }
    public void setHeight(int he)
    {
        height = he;
    }
    public void setCurrentDragPosition(int position)
    {
        this.dragPosition = position;
    }
    /**
     * Starts at the view's own place and ends offset by (x, y) pixels. Fill-after keeps the view
     * at that offset. The second setInterpolator replaces the first, so the motion accelerates
     * over 100 ms.
     */
    public Animation getFromSelfAnimation(int x, int y)
    {
        TranslateAnimation go = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    /**
     * Works the opposite way to getFromSelfAnimation: it starts offset by (x, y) and ends at the
     * view's own place.
     */
    public Animation getToSelfAnimation(int x, int y)
    {
        TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y,
                Animation.RELATIVE_TO_SELF, 0.0f);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }
}
