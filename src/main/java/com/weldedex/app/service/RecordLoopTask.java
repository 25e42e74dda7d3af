/*
 * Runs the record loop for HLSRecordService. It refetches the playlist, downloads each segment
 * whose URI hash is not yet in seenSegmentHashes, and names the files media_N.ts, taking N from
 * maxSequence. When endListReached is set before any segment has been seen, it makes one final
 * pass over the whole playlist and schedules RecordProgressTask on the service timer to report
 * through finalPassProgress. The service is stopped after ten empty fetches, after that final
 * pass, or once the list has ended, and the loop exits when endListReached or stopRequested is
 * set.
 */
package com.weldedex.app.service;

import android.content.Intent;

import com.weldedex.app.functions.AppUtils;

import app.adapter.HlsSegment;

import java.util.List;
import java.util.concurrent.TimeUnit;

class RecordLoopTask implements Runnable {

  HLSRecordService service;

  RecordLoopTask(HLSRecordService service) {
    this.service = service;
  }

  /**
   * Polls the playlist at most once every 2000 ms. lastFetchTime starts at 0, so the first pass
   * fetches at once; a pass that sleeps skips fetching.
   */
  @Override
  public void run() {
    long lastFetchTime = 0;
    int emptyRefreshCount = 0;
    do {
      try {
        long loopTime = System.currentTimeMillis() - lastFetchTime;
        if (loopTime < 2000L) {
          TimeUnit.MILLISECONDS.sleep(2000L - loopTime);
        } else {
          lastFetchTime = System.currentTimeMillis();
          // Son playlisti cek
          List<HlsSegment> playlist = service.parsePlaylist();
          // A null parse does not count as an empty fetch. The continue in a do-while still tests
          // the loop condition.
          if (playlist == null) {
            continue;
          }
          int size = playlist.size();
          // This is checked before the size test, so after ten empty fetches in a row the next
          // non-null parse stops HLSRecordService and ends the loop.
          if (emptyRefreshCount == 10) {
            service.stopService(new Intent(service, HLSRecordService.class));
            break;
          }
          if (size == 0) {
            emptyRefreshCount++;
            continue;
          }
          emptyRefreshCount = 0;
          // Kayit bitti
          if (service.endListReached && service.seenSegmentHashes.size() == 0) {
            service.finalPassProgress[0] = 0;
            service.finalPassProgress[1] = size;
            if (service.timer != null) {
              service.timer.schedule(new RecordProgressTask(this), 1000L, 1000L);
            }
            // Son kalan parcalar kaydediliyor...
            for (int si = 0; si < size; si++) {
              if (service.stopRequested) break;
              // Segments are identified by the MD5 of their URI, so a segment repeated in later
              // fetches is downloaded once.
              String segmentHash = AppUtils.md5Hex(playlist.get(si).getUri());
              if (!service.seenSegmentHashes.contains(segmentHash)) {
                service.seenSegmentHashes.add(segmentHash);
                // maxSequence is read and then incremented before the download, so file numbers
                // follow the order in which segments are found, not the playlist's own numbering.
                int sequence = service.maxSequence;
                service.maxSequence++;
                String fileName = "media_" + sequence + ".ts";
                service.downloadSegment(sequence, playlist.get(si), fileName);
              }
              // Advances for segments that are skipped too, so a full pass ends at size, which is
              // 100 percent.
              service.finalPassProgress[0] = si + 1;
            }
            service.stopService(new Intent(service, HLSRecordService.class));
            break;
          }
          // Yeni segmentleri indir, donguye devam et
          int startIdx = size > 5 ? size - 5 : 0;
          for (int si = startIdx; si < size; si++) {
            if (service.stopRequested) break;
            String segmentHash = AppUtils.md5Hex(playlist.get(si).getUri());
            if (!service.seenSegmentHashes.contains(segmentHash)) {
              service.seenSegmentHashes.add(segmentHash);
              int sequence = service.maxSequence;
              service.maxSequence++;
              String fileName = "media_" + sequence + ".ts";
              service.downloadSegment(sequence, playlist.get(si), fileName);
            }
          }
          // When the list has ended, the stop is sent after this pass, and the loop condition then
          // ends the loop.
          if (service.endListReached && !service.stopRequested) {
            service.stopService(new Intent(service, HLSRecordService.class));
          }
        }
      } catch (Exception e) {
        // Exceptions from parsing, sleeping or downloading are printed, and the loop goes on.
        e.printStackTrace();
      }
    } while (!service.endListReached && !service.stopRequested);
  }
}
