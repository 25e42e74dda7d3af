/*
 * Pulls values out of page text with regular expressions. extractGroup is the general step;
 * extractPoster and extractVideos run it on patterns that match JSON escaped with &quot; entities,
 * decode the entities with Html.fromHtml and, for videos, rebuild each entry as a quality and url
 * pair. Failures come back as the strings "notfound" or "error".
 */
package com.weldedex.app.functions;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaLinkParser {

    /**
     * Maps an entry's "name" to "quality" and keeps "url"; bad JSON or a missing key is printed
     * and leaves the object partly or wholly empty rather than failing.
     */
    private JSONObject toQualityJson(String jsonString) {
        JSONObject videoQualityJsonObject = new JSONObject();
        try {
            JSONObject videoJsonObject = new JSONObject(jsonString);
            videoQualityJsonObject.put("quality", videoJsonObject.getString("name"));
            videoQualityJsonObject.put("url", videoJsonObject.getString("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoQualityJsonObject;
    }

    /**
     * patternGroup is the 0-based index of the match to return, not a group number; the value is
     * always group 1 of that match, minus backslashes and trimmed. Line breaks are stripped first.
     * Example: data "a=1 a=2", pattern "a=(\d)", patternGroup "1" gives "2"; null or empty means
     * the first match. Too few matches give "notfound"; a bad pattern or index, or no group 1,
     * gives "error".
     */
    public String extractGroup(String data, String pattern, String patternGroup) {
        try {
            String newLine = Character.toString('\n');
            String carriageReturn = Character.toString('\r');
            data = data.replace(newLine,"").replace(carriageReturn,"");
            Pattern patterns = Pattern.compile(pattern);
            Matcher matchers = patterns.matcher(data);
            int matchCount = 0;
            int groupNum;
            if (patternGroup != null && !patternGroup.equals("")) {
                groupNum = Integer.valueOf(patternGroup);
            } else {
                groupNum = 0;
            }
            while (matchers.find()) {
                if (groupNum == matchCount) {
                    return matchers.group(1).replace("\\","").trim();
                }
                matchCount++;
            }
            return "notfound";
        } catch (Exception | OutOfMemoryError er) {
            return "error";
        }
    }

    public String extractPoster(String data) {
        try {
            // Matches JSON escaped as &quot; entities. Html.fromHtml decodes them, and "u0026",
            // left after backslashes are stripped, becomes "&".
            String pattern = "poster\\&quot;:\\&quot;(.*?)\\&quot;";
            // A "notfound" or "error" from extractGroup passes through fromHtml unchanged and is
            // returned as is.
            return Html.fromHtml(extractGroup(data,pattern,null)).toString().replace("u0026","&");
        }
        catch (Exception | OutOfMemoryError er) {
            return "error";
        }
    }

    public String extractVideos(String data) {
        try {
            // Doubled backslashes match a literal backslash before each &quot;. A "notfound"
            // result fails JSON parsing and yields "error".
            String pattern = "videos\\\\&quot;:(.*?),\\\\&quot;metadataEmbedded";
            String dataset = Html.fromHtml(extractGroup(data,pattern,null)).toString().replace("u0026","&");

            JSONArray videoQualityJsonArray = new JSONArray();

            JSONArray videoJsonArray = new JSONArray(dataset);
            for (int i = 0, size = videoJsonArray.length(); i < size; i++) {
                String jsonObject = videoJsonArray.get(i).toString();
                videoQualityJsonArray.put(toQualityJson(jsonObject));
            }
            return videoQualityJsonArray.toString();
        }
        catch (Exception | OutOfMemoryError er) {
            return "error";
        }
    }

}
