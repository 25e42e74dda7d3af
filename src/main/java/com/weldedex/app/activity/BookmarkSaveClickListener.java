package com.weldedex.app.activity;

import android.content.DialogInterface;
import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.core.util.Pair;

import app.adapter.BookmarkItem;

class BookmarkSaveClickListener implements DialogInterface.OnClickListener {
    final Bookmark bookmark;
    final int index;

    BookmarkSaveClickListener(Bookmark bookmark, int index) {
        this.bookmark = bookmark;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String bookmarkNo = this.bookmark.bookmarkNoEdit.getText().toString().trim();
        String bookmarkName = this.bookmark.bookmarkNameEdit.getText().toString().trim();
        String bookmarkDesc = this.bookmark.descriptionEdit.getText().toString().trim();
        String bookmarkDate = this.bookmark.bookmarkDateEdit.getText().toString().trim();
        String webUrl = this.bookmark.webUrlEdit.getText().toString().trim();
        if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
            webUrl = "http://" + webUrl;
        }
        if (URLUtil.isValidUrl(webUrl) && Patterns.WEB_URL.matcher(webUrl).matches()) {
            // A non-negative index edits an existing bookmark, otherwise a new one is added
            if (this.index >= 0) {
                // The edit writes over every field of the item at index, including a blank number
                // or name, since empty fields are not rejected.
                this.bookmark.bookmarks.get(this.index).setBookmarkNo(bookmarkNo);
                this.bookmark.bookmarks.get(this.index).setBookmarkName(bookmarkName);
                this.bookmark.bookmarks.get(this.index).setDescription(bookmarkDesc);
                this.bookmark.bookmarks.get(this.index).setBookmarkDate(bookmarkDate);
                this.bookmark.bookmarks.get(this.index).setWebUrl(webUrl);
            } else {
                // The new sort pair takes a key above every key in use and is added before the
                // bookmark itself.
                long key = 0;
                // Example: keys 0, 1 and 4 give 5, and an empty sortPairs gives 0.
                for (Pair<Long, String> pair : this.bookmark.sortPairs) key = Math.max(key, pair.first + 1);
                this.bookmark.sortPairs.add(new Pair<>(key, ""));
                this.bookmark.bookmarks.add(new BookmarkItem(bookmarkNo, bookmarkName, bookmarkDesc, bookmarkDate, webUrl));
            }
            // The filter is run again with the stored search text, so the visible list keeps the
            // current query while it picks up the edited or added item.
            this.bookmark.adapter.resetFilter();
            this.bookmark.adapter.getFilter().filter(this.bookmark.searchText);
            this.bookmark.startSync();
        }
    }
}
