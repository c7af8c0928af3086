/*
 * Fills a TextView with the name of the user that ShellSDK reports as logged in, in one of two
 * layouts. Without a spouse name it shows the full name in gray at size 20. With one it builds
 * "name | spouse" as a SpannableStringBuilder, where one half is black, bold and 40px and the
 * other is 36px. The UserManager's active-user answer for the user's ada value picks which half is
 * emphasised.
 */
package com.bravimex.hub.phone.page.main;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;

public class MainPresenter {
    public static final String SPLITE_LINE = " | ";
    public static final String ELLIPSIS = "...";

    /**
     * A null view returns at once; otherwise the current user is read on every call, so the text
     * follows whoever is logged in at that moment.
     */
    public static void showUserName(TextView textView) {
        if (textView == null) {
            return;
        }
        Context context = textView.getContext();
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        String spouseName = user.getSpouseName();
        boolean emptySpouseName = TextUtils.isEmpty(spouseName);
        if (emptySpouseName) {
            String name = user.getFullName();
            // A name of 10 or more characters keeps its first 10 and gains "...", so "Alexandra
            // Smith" becomes "Alexandra ..." and a name of exactly 10 characters also gets the
            // ellipsis.
            if (name.length() >= 10) {
                name = name.substring(0, 10) + ELLIPSIS;
            }
            // setTextSize(float) uses scaled-pixel units, while the AbsoluteSizeSpans below use
            // plain pixels.
            textView.setTextSize(20);
            textView.setTextColor(context.getResources().getColor(R.color.sa_gray_1));
            textView.setText("" + name);
        } else {
            UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
            String activeUser = userManager.getActiveUser(String.valueOf(user.getAda()));
            String name = user.getName();
            name = StringUtils.getNotNullStr(name);
            spouseName = StringUtils.getNotNullStr(spouseName);
            // No active-user entry (null, or "" as UserManager answers then) counts the same as "1"
            // and puts the emphasis on the user's own name.
            boolean isBravimexUser = TextUtils.isEmpty(activeUser) || activeUser.equals("1");
            String title = null;
            int nameLen = name.length();
            int spouseNameLen = spouseName.length();
            // Each half is cut to 4 characters plus "..." only when longer than 4, unlike the
            // limit of 10 above: "Jonathan" becomes "Jona...", while "Anna" stays as is.
            if (nameLen > 4) {
                name = name.substring(0, 4) + ELLIPSIS;
            }
            if (spouseNameLen > 4) {
                spouseName = spouseName.substring(0, 4) + ELLIPSIS;
            }
            // Span ranges use the truncated name's length, so "Jona..." and "Mari..." give the
            // 17-character title "Jona... | Mari...", split at index 7, and the " | " separator
            // belongs to the spouse half.
            title = name + SPLITE_LINE + spouseName;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context
                    .getResources().getColor(R.color.sa_black));
            // The larger size, 40, marks the emphasised half and 36 marks the other; color and
            // bold go only to the emphasised half.
            AbsoluteSizeSpan absoluteSpan10 = new AbsoluteSizeSpan(36);
            AbsoluteSizeSpan absoluteSpan15 = new AbsoluteSizeSpan(40);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            if (isBravimexUser) {
                spannableStringBuilder.setSpan(foregroundColorSpan, 0, name.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(absoluteSpan15, 0, name.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(styleSpan, 0, name.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(absoluteSpan10, name.length(), title.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                // Here the emphasis moves to the separator and spouse name, and the user's own
                // name gets only the smaller size.
                spannableStringBuilder.setSpan(foregroundColorSpan, name.length(),
                        title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(absoluteSpan15, name.length(), title.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(styleSpan, name.length(), title.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(absoluteSpan10, 0, name.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            textView.setText(spannableStringBuilder);
        }
    }
}
