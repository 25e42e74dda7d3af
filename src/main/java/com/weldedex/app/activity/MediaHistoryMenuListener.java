/*
 * Handles the item menu of the media history screen, branching on the chosen index. Index 0 opens
 * the item's URL by broadcast and closes the screen, 1 copies the URL, 2 shares the name and URL,
 * 3 turns on drag mode, 4 deletes the item and 5 asks before deleting everything. Any other index
 * does nothing. Single deletions and Delete All both clear entries from itemIds and items, then
 * refresh the adapter, refilter it with the current search query and start a background save.
 */
package com.weldedex.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.weldedex.app.R;
import com.weldedex.app.functions.AppUtils;

import app.adapter.BookmarkItem;

class MediaHistoryMenuListener
        implements DialogInterface.OnClickListener
{
    final MediaHistory history;
    final BookmarkItem item;
    MediaHistoryMenuListener(MediaHistory mediaHistory, BookmarkItem bookmarkItem) { this.history = mediaHistory; this.item = bookmarkItem; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != 0) {
            if (which != 1) {
                if (which != 2) {
                    if (which != 3) {
                        if (which != 4) {
                            // Delete All asks for confirmation first. OK runs
                            // MediaHistoryDeleteAllListener, and cancel passes null so nothing happens.
                            if (which == 5) {
                                //noinspection Convert2Lambda
                                DialogInterface.OnClickListener delete = new MediaHistoryDeleteAllListener(this);
                                AppUtils.showConfirmDialog(this.history, this.history.getString(R.string.bookmark_menu_DeleteAll), this.history.getString(R.string.bookmark_menu_DeleteAll_Message), this.history.getString(android.R.string.ok), delete, this.history.getString(android.R.string.cancel), null);
                            }
                        } else {
                            // The item is looked up in items and the same index is removed from
                            // itemIds, which relies on both lists being in the same order. If the
                            // item is already gone, indexOf gives -1 and nothing changes.
                            int index = this.history.items.indexOf(this.item);
                            if (index > -1) {
                                this.history.itemIds.remove(index);
                                this.history.items.remove(index);
                                this.history.adapter.refresh();
                                this.history.adapter.getFilter().filter(this.history.searchQuery);
                                this.history.startBackgroundSave();
                            }
                        }
                    } else {
                        this.history.setDragMode(true);
                    }
                } else {
                    // The shared text is the name and the URL on two lines, sent as plain text
                    // through a chooser titled with the Share string.
                    String shareText = this.item.getName() + "\n" + this.item.getUrl();
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "WebUrl");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    this.history.startActivity(Intent.createChooser(sendIntent, this.history.getResources().getString(R.string.bookmark_menu_Share)));
                }
            } else {
                // getSystemService can return null; in that case the copy and its toast are
                // skipped.
                ClipboardManager clipboard = (ClipboardManager) this.history.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("WebUrl", this.item.getUrl()));
                    Toast.makeText(this.history, this.history.getString(R.string.bookmark_menu_Copy_Ok), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Intent intent = new Intent();
            // The action is built from the package name and the broadcast is restricted to this
            // app's package, so the URL goes only to this app's receiver for that action; the
            // screen then closes.
            intent.setAction(this.history.getPackageName() + ".receiver.WebBrowserGo");
            intent.putExtra("WebUrl", this.item.getUrl());
            intent.setPackage(this.history.getPackageName());
            this.history.sendBroadcast(intent);
            this.history.finish();
        }
    }
}
