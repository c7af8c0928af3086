package com.bravimex.schedule.view.customerlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.schedule.entity.ContactEntity;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The customer list grouped by the first letter of the name's pinyin (other names under "#"), with
 * the current group's title kept at the top and a letter bar at the side that jumps to a group. A
 * search text keeps the customers whose name or pinyin contains it.
 */
public class IndexableStickyListView extends FrameLayout {

    private static final String OTHER = "#";
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final ListView mListView;
    private final LinearLayout mIndexBar;
    private TextView mStickyTitle;
    private IndexBarAdapter<ContactEntity> mAdapter;
    private final List<Entry> mAll = new ArrayList<>();
    private final List<Object> mRows = new ArrayList<>();
    private final RowAdapter mRowAdapter = new RowAdapter();

    public IndexableStickyListView(Context context) {
        this(context, null);
    }

    public IndexableStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        mListView.setDividerHeight(0);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndexBar = new LinearLayout(context);
        mIndexBar.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LETTERS.length(); i++) {
            TextView letter = new TextView(context);
            letter.setText(String.valueOf(LETTERS.charAt(i)));
            letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            letter.setGravity(Gravity.CENTER);
            mIndexBar.addView(letter, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
        addView(mIndexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        mIndexBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int index = (int) (event.getY() / Math.max(1, v.getHeight()) * LETTERS.length());
                index = Math.max(0, Math.min(LETTERS.length() - 1, index));
                scrollToLetter(String.valueOf(LETTERS.charAt(index)));
                return true;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyTitle(firstVisibleItem);
            }
        });
        mListView.setAdapter(mRowAdapter);
    }

    public void setAdapter(IndexBarAdapter<ContactEntity> adapter) {
        mAdapter = adapter;
        if (mStickyTitle != null) {
            removeView(mStickyTitle);
        }
        mStickyTitle = adapter.onCreateTitleViewHolder(this);
        if (mStickyTitle.getParent() instanceof ViewGroup) {
            ((ViewGroup) mStickyTitle.getParent()).removeView(mStickyTitle);
        }
        mStickyTitle.setVisibility(GONE);
        addView(mStickyTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mIndexBar.bringToFront();
        mRowAdapter.notifyDataSetChanged();
    }

    public void bindDatas(List<ContactEntity> datas) {
        mAll.clear();
        for (ContactEntity contact : datas) {
            mAll.add(new Entry(contact));
        }
        Collections.sort(mAll, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                if (!a.letter.equals(b.letter)) {
                    return OTHER.equals(a.letter) ? 1 : OTHER.equals(b.letter) ? -1 : a.letter.compareTo(b.letter);
                }
                return a.pinyin.compareTo(b.pinyin);
            }
        });
        searchTextChange("");
    }

    /** Keeps the customers whose name or pinyin contains the text; an empty text shows all. */
    public void searchTextChange(String text) {
        String key = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        mRows.clear();
        String letter = null;
        for (Entry entry : mAll) {
            String name = entry.contact.getName() == null ? "" : entry.contact.getName();
            if (!key.isEmpty() && !name.toLowerCase(Locale.ROOT).contains(key) && !entry.pinyin.contains(key)) {
                continue;
            }
            if (!entry.letter.equals(letter)) {
                letter = entry.letter;
                mRows.add(letter);
            }
            mRows.add(entry.contact);
        }
        mRowAdapter.notifyDataSetChanged();
        updateStickyTitle(mListView.getFirstVisiblePosition());
    }

    private void scrollToLetter(String letter) {
        for (int i = 0; i < mRows.size(); i++) {
            if (letter.equals(mRows.get(i))) {
                mListView.setSelection(i);
                return;
            }
        }
    }

    private void updateStickyTitle(int firstVisibleItem) {
        if (mStickyTitle == null) {
            return;
        }
        String letter = null;
        for (int i = Math.min(firstVisibleItem, mRows.size() - 1); i >= 0; i--) {
            if (mRows.get(i) instanceof String) {
                letter = (String) mRows.get(i);
                break;
            }
        }
        mStickyTitle.setVisibility(letter == null ? GONE : VISIBLE);
        mStickyTitle.setText(letter);
    }

    /** A customer with the pinyin of its name and the group letter. */
    private static class Entry {
        final ContactEntity contact;
        final String pinyin;
        final String letter;

        Entry(ContactEntity contact) {
            this.contact = contact;
            this.pinyin = toPinyin(contact.getName());
            String first = pinyin.isEmpty() ? OTHER : pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
            this.letter = first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : OTHER;
        }

        private static String toPinyin(String name) {
            if (name == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (char c : name.toCharArray()) {
                String[] pinyins = null;
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
                } catch (Exception e) {
                    pinyins = null;
                }
                if (pinyins != null && pinyins.length > 0) {
                    builder.append(pinyins[0].replaceAll("[^a-z]", ""));
                } else {
                    builder.append(Character.toLowerCase(c));
                }
            }
            return builder.toString();
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAdapter == null ? 0 : mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = mRows.get(position);
            if (row instanceof String) {
                TextView title = convertView instanceof TextView ? (TextView) convertView : mAdapter.onCreateTitleViewHolder(parent);
                title.setText((String) row);
                title.setBackgroundColor(Color.rgb(0xF4, 0xF4, 0xF4));
                return title;
            }
            IndexBarAdapter<ContactEntity>.ViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof IndexBarAdapter.ViewHolder) {
                holder = (IndexBarAdapter<ContactEntity>.ViewHolder) convertView.getTag();
            } else {
                holder = mAdapter.onCreateViewHolder(parent);
                holder.itemView.setTag(holder);
            }
            mAdapter.onBindViewHolder(holder, (ContactEntity) row, holder.itemView);
            return holder.itemView;
        }
    }
}
