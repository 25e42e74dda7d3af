package com.weldedex.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.weldedex.app.R;
import com.weldedex.app.functions.AesHelper;
import com.weldedex.app.functions.AppUtils;
import com.weldedex.app.functions.FileUtils;
import com.weldedex.app.functions.HttpHelper;
import com.weldedex.app.functions.MediaUtils;

import app.adapter.HlsSegment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Foreground service that records a live HLS stream into a timestamped folder under Records. It
 * downloads each segment to a local file, decrypting AES-128 segments, and keeps a local
 * playlist.m3u8 that lists the saved files in sequence order.
 */
public class HLSRecordService extends Service {
	
	private String userAgent;
	private String headers;
	private String mediaUrl;
	private int retryCount = 0;
	private File playlistFile;
	/**
	 * Segments are appended to the local playlist strictly in counter order, starting at this
	 * value. After each download, counters from nextSequence up to maxSequence (exclusive) are
	 * checked.
	 */
	private int nextSequence = 10000;
	int maxSequence = 10000;
	boolean stopRequested = false;
	private boolean thumbnailCreated = false;
	int[] finalPassProgress = new int[2];
	private String versionTag = null;
	private String mediaSequenceTag = null;
	private String targetDurationTag = null;
	private byte[] cipherIv = null;
	private byte[] cipherKey = null;
	private String cipherKeyLine = null;
	boolean endListReached = false;
	private String recordDir = "";
	private SharedPreferences prefs = null;
	Timer timer = new Timer();
	List <String> seenSegmentHashes = new ArrayList<String>();
	/**
	 * downloadedSequences and segments are always added to together, so position i in one matches
	 * position i in the other.
	 */
	private List <Integer> downloadedSequences = new ArrayList<Integer>();
    private List <Integer> failedSequences = new ArrayList<Integer>();
    private List <HlsSegment> segments = new ArrayList<HlsSegment>();
	public static String mediaName = "";
	public static String appName = "";
    private static ResultReceiver recordReceiver;

    Notification notification;
    NotificationCompat.Builder notificationBuilder;

	BroadcastReceiver stopReceiver = new RecordStopReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override 
    public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		// Broadcast the download status
		Intent intent = new Intent();
	    intent.setAction(this.getPackageName() + ".receiver.downloadStatus");
	    intent.putExtra("MediaName", mediaName);
	    intent.putExtra("Description", getString(R.string.app_name));
		intent.putExtra("Status", "stopped");
	    this.sendBroadcast(intent);

		// Clear the saved record info from the shared preferences
	    stopRequested = true;
		if (prefs!=null) {
	        SharedPreferences.Editor editor = prefs.edit();
	        editor.putString("RecordMediaPath", "");
	        editor.putString("RecordMediaNo", "");
	        editor.putString("RecordMediaUrl", "");
	        editor.apply();
		}
		
        // Notify the caller if the service was stopped
        if (recordReceiver != null) {recordReceiver.send(0, null);}

        // Append the final EXT-X-ENDLIST
        if(playlistFile!=null && playlistFile.exists()){
            FileUtils.appendLineToFile(playlistFile.getAbsolutePath(), "#EXT-X-ENDLIST");
            Toast.makeText(this, getString(R.string.recordservice_RecordComplete), Toast.LENGTH_SHORT).show();
        }

        // The receiver is registered only when onStartCommand got a non-null intent, so this call
        // can throw; the catch lets teardown continue.
        try {unregisterReceiver(stopReceiver);}
    	catch(Exception ex){ex.printStackTrace();}
		stopForeground(true);
    }
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts nothing. Because of START_NOT_STICKY, the system does not redeliver
        // one.
        if (intent != null) {
			// Open the shared preferences
        	prefs = getSharedPreferences("DB", Context.MODE_PRIVATE);
        	
        	// Get the current timestamp
        	long timestamp = System.currentTimeMillis() / 1000L;
        	
        	// Get the intent info
        	String recordNo = intent.getStringExtra("MediaNo");
        	mediaName = intent.getStringExtra("MediaName");
			mediaUrl = intent.getStringExtra("MediaUrl");
			headers = intent.getStringExtra("Headers");
			userAgent = intent.getStringExtra("UserAgent");
    		recordReceiver = intent.getParcelableExtra("RecordReceiver");
    		appName = getString(R.string.app_name);
        	
    		// Show the starting message
    		Toast.makeText(this, getString(R.string.recordservice_RecordStarting), Toast.LENGTH_LONG).show();

			// Broadcast the download status
			intent = new Intent();
			intent.setAction(this.getPackageName() + ".receiver.downloadStatus");
			intent.putExtra("MediaName", mediaName);
			intent.putExtra("Description", getString(R.string.app_name));
			intent.putExtra("Status", "starting");
			sendBroadcast(intent);

			// Create the PendingIntent that sends the stop command
			Intent notifyIntent = new Intent(this.getPackageName() + ".receiver.HLSRecordServiceStop");
			// The stop broadcast is received by stopReceiver, which is registered at the end of
			// this method.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			    				    	    	    	    	    	    		
			// Show the notification
        	notificationBuilder = new NotificationCompat.Builder(this, "HLSRecordService")
		   	.setTicker(getString(R.string.recordservice_Ticker))
		   	.setContentTitle(mediaName)
		   	.setContentText(getString(R.string.recordservice_ContentText))
		   	.setSmallIcon(R.drawable.ic_stat_download)
		   	.setAutoCancel(true)
		   	.setContentIntent(pendingIntent)
		   	.setShowWhen(true)
		   	.setWhen(System.currentTimeMillis());
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);}
    		
    		// Create the notification channel on APIs 26+
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    		    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    		    if(notificationManager!=null) {
    		        NotificationChannel notificationChannel = new NotificationChannel("HLSRecordService", "HLS Record Service", NotificationManager.IMPORTANCE_MIN);
        		    notificationManager.createNotificationChannel(notificationChannel);
    		    }
    		}
        	
            // Try to start the service on foreground
        	notification = notificationBuilder.build();
        	// FLAG_NO_CLEAR keeps the notification from being cleared while recording.
        	notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        	startForeground(4, notification);
        	
            // Get a new playlist name inside a new subdirectory off the Records directory
        	String appDir = FileUtils.getAppDirectory(this);
        	// FileUtils reports failure with the string "error". Only a failure here stops the
        	// service. A failed subdirectory below leaves the service running with no recording
        	// thread.
        	if(!appDir.equals("error")==true) {
				String recDir = FileUtils.createSubdirectory(appDir, "Records");
				if(!recDir.equals("error")==true) {
					// The folder is named by Unix time in seconds, so two starts in the same
					// second share a folder.
					recordDir = FileUtils.createSubdirectory(recDir, String.valueOf(timestamp));
					if (!recordDir.equals("error") == true) {
						// Set the playlist file
						String fileName = "playlist.m3u8";
						playlistFile = new File(recordDir + "/" + fileName);

                        // Save the record info to a file
                        JSONObject recordInfo = new JSONObject();
                        try {
							// Get the current date and time of the recording
							String recordDate = MediaUtils.getCurrentTimestamp();
							recordInfo.put("RecordNo", recordNo);
							recordInfo.put("RecordName", mediaName);
							recordInfo.put("Description", getString(R.string.app_name));
							recordInfo.put("RecordDate", recordDate);
							// Stored relative to the app directory by removing the appDir text
							// from the path.
							recordInfo.put("PlaylistFile", playlistFile.getAbsolutePath().replace(appDir, ""));
							String filePath = recordDir + "/info.txt";
                            FileUtils.writeFile(filePath, recordInfo.toString());

							// Save the record info to the shared preferences
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("RecordMediaPath", recordDir.replace(appDir, ""));
							editor.putString("RecordMediaNo", recordNo);
							// Unlike RecordMediaPath, this holds the absolute playlist path.
							editor.putString("RecordMediaUrl", playlistFile.getAbsolutePath());
							editor.apply();
                        } catch (JSONException e) {e.printStackTrace();}
						// Start the recording thread
						new Thread(new RecordLoopTask(this)).start();
					}
				}
			}
			else {
            	Toast.makeText(this, getString(R.string.recordservice_NoSdCard), Toast.LENGTH_LONG).show();
    			stopService(new Intent(this, HLSRecordService.class));
			}
			
			// Register a receiver for the stop command
			IntentFilter stopFilter = new IntentFilter();
			stopFilter.addAction(this.getPackageName() + ".receiver.HLSRecordServiceStop");
	        registerReceiver(stopReceiver, stopFilter);
		}
    	
    	return START_NOT_STICKY;
    }    
    
    /**
     * Rewrites the whole playlist on every call: it reads all existing lines, writes them back,
     * then adds the EXTINF line and the URI line. The first call creates the file with the header
     * tags. Any exception stops the service.
     */
    private void appendPlaylistLines(String extinf, String mediaURL) {
        try {
			if (playlistFile.exists()) {
				// Copy the contents to a buffer
				List<String> buffer = new ArrayList<>();
				try (FileReader fr = new FileReader(playlistFile); BufferedReader brRead = new BufferedReader(fr)) {
					String line = null;
					while ((line = brRead.readLine()) != null) {buffer.add(line);}
				}

				// Write back the playlist with the new lines
				try (FileOutputStream fOut = new FileOutputStream(playlistFile); OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
					int bufferSize = buffer.size();
					for (int i = 0; i < bufferSize; i++) {
						myOutWriter.append(buffer.get(i));
						myOutWriter.append("\n");
					}
					myOutWriter.append(extinf);
					myOutWriter.append("\n");
					myOutWriter.append(mediaURL);
					myOutWriter.append("\n");

					// Cleanup
					myOutWriter.flush();
					fOut.flush();
				}
			}
			// Create the file if it doesn't exist
			else if (playlistFile.createNewFile()) {
                // Write the tags
                try (FileOutputStream fOut = new FileOutputStream(playlistFile); OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
                    myOutWriter.append("#EXTM3U\n");
                    if(versionTag!=null && !versionTag.equals("")) {
                    	myOutWriter.append(versionTag);
                    	myOutWriter.append("\n");
                    }
                    myOutWriter.append("#EXT-X-ALLOW-CACHE:NO\n");
                    if(mediaSequenceTag!=null && !mediaSequenceTag.equals("")) {
                    	myOutWriter.append(mediaSequenceTag);
                    	myOutWriter.append("\n");
                    }
                    if(targetDurationTag!=null && !targetDurationTag.equals("")) {
                    	myOutWriter.append(targetDurationTag);
                    	myOutWriter.append("\n");
                    }
                    // The local copy begins at an arbitrary point of the live stream, so the first
                    // segment is marked as a discontinuity.
                    myOutWriter.append("#EXT-X-DISCONTINUITY");
                    myOutWriter.append("\n");
                    myOutWriter.append(extinf);
                    myOutWriter.append("\n");
                    myOutWriter.append(mediaURL);
                    myOutWriter.append("\n");

                    // Cleanup
                    myOutWriter.flush();
                    fOut.flush();
                }
            }
		} catch (Exception e) {
        	// Stop the service, an unhandled error occured
			stopService(new Intent(this, HLSRecordService.class));
		}
        
    }
    
    final void downloadSegment(int segmentCounter, HlsSegment hlsSegment, String fileName) {
		// Parse the segment
		String keyTag = null;
		String keyUrl = null;
		String extinf = null;
		String mediaUrl = null;
		String iv = null;
		Integer mediaSequenceOffset = null;
		byte[] decKey = null;
		byte[] decIv = null;
		HttpURLConnection urlConn = null;
		try {
			keyTag = hlsSegment.getKeyTag();
			extinf = hlsSegment.getExtinf();
			mediaUrl = hlsSegment.getUri();
			mediaSequenceOffset = hlsSegment.getSequence();
			
			// Check for encryption
			if(keyTag!=null) {
				// If we already have the cipher IV and key
				if(cipherKeyLine!=null && cipherKeyLine.equals(keyTag)) {
					decKey = cipherKey;
					decIv = keyTag.contains("IV=") || mediaSequenceOffset == null ? cipherIv : AesHelper.hexToBytes(String.format("%032x", mediaSequenceOffset));
				}
				else {
					// Check the method
					Pattern p = Pattern.compile("METHOD=\"?([^,\"]*)\"?");
					Matcher m = p.matcher(keyTag);
					if(m.find() && m.group(1).startsWith("AES-128")) {
						// Parse the key URL
						p = Pattern.compile("URI=\"?([^\"]*)\"?");
						m = p.matcher(keyTag);
						if(m.find()) {
							try {
								keyUrl = MediaUtils.resolveUrl(this.mediaUrl, m.group(1));
								if(!keyUrl.equals("error")==true) {
									// Open a connection to the key URL
									URL url = new URL(keyUrl);
									HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						            conn.setInstanceFollowRedirects(true);
						            conn.setConnectTimeout(15000);
						            conn.setReadTimeout(15000);
						    		if(userAgent!=null && !userAgent.equals("")) {conn.setRequestProperty("User-Agent", userAgent);}

						    		// Set the headers, cookies only go to the media host
									boolean sameHost = false;
									if(new URL(mediaUrl).getHost().equals(new URL(keyUrl).getHost())){sameHost=true;}
									if(headers!=null && !headers.equals("")) {
										try {
											JSONObject obj = new JSONObject(headers);
											for(int i=0; i<obj.length(); i++) {
												if((sameHost || !(obj.names().getString(i).toLowerCase(Locale.ENGLISH).equals("cookie"))) && !(obj.names().getString(i).toLowerCase(Locale.ENGLISH).equals("range"))) {
													if(!obj.names().getString(i).toLowerCase(Locale.ENGLISH).equals("user-agent")) {conn.setRequestProperty(obj.names().getString(i), obj.get(obj.names().getString(i)).toString());}
												}
											}
										} catch (JSONException e) {e.printStackTrace();}
									}
				    				
									// Read the key
									InputStream is = conn.getInputStream();
									byte[] byteChunk = new byte[4096];
					                int n;
					                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						    	    while ((n = is.read(byteChunk)) != -1){buffer.write(byteChunk, 0, n);}
						    	    // The whole response body is used as the key; its length is
						    	    // not checked here.
						    	    decKey = buffer.toByteArray();
						    	    
									is.close();
									conn.disconnect();
								}
							} catch (Exception e) {e.printStackTrace();}
						}
						
						// Check for a specific IV
						p = Pattern.compile("IV=\"?([^,\"]*)\"?");
						m = p.matcher(keyTag);
						if(m.find()) {
							iv = m.group(1);
							iv = iv.replaceAll("^0[xX]", ""); //remove hex prefix from iv
							decIv = AesHelper.hexToBytes(iv);
						}
						// IV not found, use the sequence number
						else if(mediaSequenceOffset!=null) {
							iv = Integer.toHexString(mediaSequenceOffset);
							int prepad = 32 - iv.length();
							StringBuilder sb = new StringBuilder(32);
						    for(int i=0; i<prepad; i++){sb.append("0");}
						    iv = sb.append(iv).toString();
							decIv = AesHelper.hexToBytes(iv);
						}
						// IV not found, use a zero IV
						else {decIv = new byte[16];}
					}
					// Unsupported method, treat the segment as not encrypted
					else {keyTag = null;}
					// Whatever was resolved is cached, including an unsupported method. A key that
					// failed to load is not, so the next segment asks for it again.
					if(decKey != null || keyTag == null) {
						cipherKeyLine = keyTag;
						cipherKey = decKey;
						cipherIv = decIv;
					}
				}
			}
			
			// Open a connection to the media URL
			URL url = new URL(mediaUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setInstanceFollowRedirects(true);
            urlConn.setConnectTimeout(15000);
            urlConn.setReadTimeout(15000);
    		if(userAgent!=null && !userAgent.equals("")) {urlConn.setRequestProperty("User-Agent", userAgent);}
            
            // Set the headers
			if(headers!=null && !headers.equals("")) {
				try {
					JSONObject obj = new JSONObject(headers);
					for(int i=0; i<obj.length(); i++) {
						// Exclude some headers from HLS
						if(!obj.names().getString(i).toLowerCase(Locale.ENGLISH).equals("range") && !obj.names().getString(i).toLowerCase(Locale.ENGLISH).equals("user-agent")) {urlConn.setRequestProperty(obj.names().getString(i), obj.get(obj.names().getString(i)).toString());}
					}
				} catch (JSONException e) {e.printStackTrace();}
			}
            
            // Check for a valid response
            int responseCode = urlConn.getResponseCode();
	        // Any status other than 200 or 206 stops the whole recording, not just this segment.
	        if(responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
	        	urlConn.disconnect();	

	        	// Stop the service
	        	stopService(new Intent(this, HLSRecordService.class));
	        	return;
	        }
	        
	     // Get the Content length in the header
            String contentLength = urlConn.getHeaderField("Content-Length");
            // The value stays -1 when the header is missing or unparsable. In that case the PKCS5
            // branch below is never taken.
            long lenghtOfFile = -1;
            if(contentLength!=null) {
            	try {lenghtOfFile = Long.parseLong(contentLength);}
            	catch(Exception ex) {ex.printStackTrace();}
            }

            // Prepare to save the file
            InputStream inputStream = urlConn.getInputStream();
			FileOutputStream fOut = new FileOutputStream(new File(recordDir + "/" + fileName));

			// Read the media
			byte[] bytes = new byte[4096];
			int c = 0;
			long fileTotalBytes = 0;
			byte[] spareBytes = new byte[0];
			// stopRequested is checked before each read, so a stop leaves a partly written segment
			// file.
			while ((c = inputStream.read(bytes)) != -1 && stopRequested==false) {
				byte[] bytesToWrite = null;
				byte[] copy = null;

				// If the file is not encrypted, use the buffer "as is"
				if(keyTag==null){
					bytesToWrite = bytes;
					copy = Arrays.copyOf(bytesToWrite, c);
					fOut.write(copy, 0, copy.length);
					fOut.flush();
				}
				// If the file is encrypted
				else {
					fileTotalBytes += c;

					// Copy the previous spare bytes to a new temp buffer
					byte[] bytesTemp = new byte[spareBytes.length + c];
					System.arraycopy(spareBytes, 0, bytesTemp, 0, spareBytes.length);

					// Copy the new bytes to the temp buffer and concatenate with the older spares
					System.arraycopy(bytes, 0, bytesTemp, spareBytes.length, c);

					// Check how many spare bytes are needed (AES block size = 16 bytes)
					int spares = bytesTemp.length % 16;

					// Set the byte count to (length - spares)
					int alternateByteCount = bytesTemp.length - spares;

					// Load the bytes to decrypt
					bytesToWrite = Arrays.copyOfRange(bytesTemp, 0, alternateByteCount);

					// Load the new spare bytes (if any)
					if (spares > 0) {spareBytes = Arrays.copyOfRange(bytesTemp, bytesTemp.length - spares, bytesTemp.length);}
					else {spareBytes = new byte[0];}

					// If we don't have at least 16 bytes to decrypt, continue reading
					if(bytesToWrite.length < 16){continue;}
					
					// Try to decrypt the bytes
					byte[] decrypted = null;
					
					// For the last block use PKCS5 padding
					if(lenghtOfFile == fileTotalBytes) {decrypted = AesHelper.decrypt(decKey, decIv, bytesToWrite, "AES/CBC/PKCS5PADDING");}
					// For all other blocks, no need for padding
					else {decrypted = AesHelper.decrypt(decKey, decIv, bytesToWrite, "AES/CBC/NOPADDING");}

					if(decrypted!=null) {
						// The last encrypted block is the IV of the next chunk
						if(decIv!=null){decIv = Arrays.copyOfRange(bytesToWrite, bytesToWrite.length-16, bytesToWrite.length);}
						
						copy = Arrays.copyOf(decrypted, decrypted.length);	
						fOut.write(copy, 0, copy.length);
						fOut.flush();
					}
					// Stop reading if the decryption failed
					else {break;}
				}
			}

			// Cleanup
			fOut.flush();
			fOut.close();
			inputStream.close();
			
            // Check if we need to save a thumbnail
            if(thumbnailCreated==false) {
            	File thumbFile = new File(recordDir + "/thumb.jpg");
        	   	if(!thumbFile.exists()){AppUtils.saveVideoThumbnail(recordDir + "/" + fileName, thumbFile.getAbsolutePath());}
				thumbnailCreated = true;
            }
            
            // Append the current segment to the list of downloaded segments
            downloadedSequences.add(segmentCounter);
            // The local file name is stored as the URI, so the playlist points at files beside it
            // in recordDir.
            segments.add(new HlsSegment(keyTag, extinf, fileName, mediaSequenceOffset));
            
            // Now try to save the loaded segments to the playlist
            for (int i=nextSequence; i<maxSequence; i++) {
            	// If we downloaded this segment, append to the playlist
            	if(downloadedSequences.contains(i)){
            		final int segIndex = downloadedSequences.indexOf((i));
            		if(stopRequested==false) {
                    	// Append the segment
            			appendPlaylistLines(segments.get(segIndex).getExtinf(), segments.get(segIndex).getUri());

            			// Notify the caller
            	   		if(recordReceiver!=null) {
	    	        		Bundle b = new Bundle();
	    	    	        b.putString("PlaylistFile", playlistFile.getAbsolutePath());
	    	    	        recordReceiver.send(100, b);
            	   		}
            		}
            		// Move to the next segment
            		nextSequence = i + 1;
            	}
            	// If the segment has failed, skip it
            	else if(failedSequences.contains(i)){nextSequence = i + 1;}
            	// The segment has not completed downloading, do nothing
            	else {break;}
            }
            
            // Reset the error counter
            retryCount = 0;
	    	urlConn.disconnect();
		}catch (Exception ex) {
			retryCount++;
			failedSequences.add(segmentCounter);
            ex.printStackTrace();

            // If we have reached the max download tries, abort 
        	if(retryCount>=10) {stopService(new Intent(this, HLSRecordService.class));}
		} finally {if(urlConn!=null) {urlConn.disconnect();}}
	}
    
    /**
     * Fetches mediaUrl and returns its segments, numbered from the source MEDIA-SEQUENCE (0 if
     * absent). When no segment is found, including for a non-http(s) URL, it stops the service and
     * returns null.
     */
    final List <HlsSegment> parsePlaylist() {
		HttpURLConnection urlConn = null;
		InputStream in = null;
		List <HlsSegment> segments = new ArrayList<HlsSegment>();
		
		String playlistData = "";
		if(mediaUrl.startsWith("http://") || mediaUrl.startsWith("https://")) {
			urlConn = new HttpHelper().openConnectionIfOk(mediaUrl, null, headers, userAgent);
			if(urlConn!=null) {
				try {
					// Update the media Url with the correct protocol and host
					URL testedUrl = urlConn.getURL();
			        String newBaseUrl = testedUrl.getProtocol() + "://" + testedUrl.getHost();
			        if(testedUrl.getPort()!=-1){newBaseUrl = newBaseUrl + ":" + testedUrl.getPort();}
			        String path = testedUrl.getPath();
			        String newMediaUrl = newBaseUrl + path;
			        if(testedUrl.getQuery()!=null){newMediaUrl = newMediaUrl + "?" + testedUrl.getQuery();}
					mediaUrl = newMediaUrl;
					
					// Read the playlist response
					in = urlConn.getInputStream();
					playlistData = new HttpHelper().readStream(in);
					in.close();
					urlConn.disconnect();
				}catch (Exception ex) {ex.printStackTrace();}
			}
		}

		// Search for the MEDIA-SEQUENCE tag
	    Pattern p = Pattern.compile("#EXT-X-MEDIA-SEQUENCE:\\s*(\\d+)");
	    Matcher m = p.matcher(playlistData);
	    int startSequence = 0;
	    if(m.find()) {startSequence = Integer.parseInt(m.group(1));}
        
		// Loop through each line
        String[] lines = playlistData.split("\n");
        String extinf = null;
        String previousKey = null;
        String streamInf = null;
        int segCounter = startSequence;
        for (String line : lines) {
        	// Remove excess spaces
        	line = line.trim();
        	// Save certain tags
			if (line.startsWith("#EXT-X-VERSION:")) {versionTag = line;}
			else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {mediaSequenceTag = "#EXT-X-MEDIA-SEQUENCE:10000";}
        	else if (line.startsWith("#EXT-X-TARGETDURATION:")) {targetDurationTag = line;}
            else if(line.startsWith("#EXT-X-KEY:")){previousKey = line;}
        	// Media URL for variants and streams is on next line
            else if (line.startsWith("#EXT-X-STREAM-INF:")) {streamInf = line;}
        	// Process a media file line inside a stream
            else if (line.startsWith("#EXTINF:")) {extinf = line;}
            // Process an url line inside a variant or stream
            else if(!line.startsWith("#")) {
            	// If the current line contains a playlist, parse it
                if(streamInf != null){
	            	line = MediaUtils.resolveUrl(mediaUrl, line);
	            	if(!line.equals("error")) {
	            		mediaUrl = line;
	            		return parsePlaylist();
	            	}
            }
            // Otherwise add the segment
            else if(extinf!=null && !extinf.equals("")) {
            	String segmentUrl = MediaUtils.resolveUrl(mediaUrl, line);
            	if(!segmentUrl.equals("error")) {
            		segments.add(new HlsSegment(previousKey, extinf, segmentUrl, segCounter));
            		// Clearing the EXTINF means a URI line that has no EXTINF of its own is
            		// skipped.
            		extinf = "";
            		segCounter++;
            	}
        		}
            }
            else if(line.startsWith("#EXT-X-ENDLIST")){endListReached = true;}
        }

        // Return the segments if any were added
        if(segments.size()>0) {return segments;}
        
		// No segments, stop the service
    	stopService(new Intent(this, HLSRecordService.class));
    	return null;
    }
    
    /**
     * The receiver is static, so it is shared by every instance and survives between starts.
     */
    public static void setRecordReceiver(ResultReceiver receiver) {
    	recordReceiver = receiver;
    }
}
