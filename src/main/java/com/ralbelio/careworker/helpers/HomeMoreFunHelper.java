/*
 * Loads a JSON list of function entries from the app assets and hands out Action objects looked up
 * by tag. init walks the root's elements and keeps each raw "mAction" node under the text of its
 * "tag" field. getActionByTag turns the stored node into an Action through the same ObjectMapper.
 * The singleton keeps this map between calls, so init must run before any lookup, and a later init
 * replaces the whole map.
 */
package com.ralbelio.careworker.helpers;

import android.content.Context;
import android.util.Log;

import com.ralbelio.base.action.Action;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 应用功能列表（assets/json/vito_more_fun.json），按tag取功能对应的Action
 */
public class HomeMoreFunHelper {
    private static final String TAG = "HomeMoreFunHelper";
    private static final String FUN_FILE = "json/vito_more_fun.json";

    private static HomeMoreFunHelper mInstance;
    private ObjectMapper mObjectMapper;
    /** tag → Action的json节点 */
    private Map<String, JsonNode> mActionNodes = new HashMap<String, JsonNode>();

    private HomeMoreFunHelper() {
        mObjectMapper = new ObjectMapper();
        // Fields in the JSON that Action does not have are skipped instead of failing the parse.
        mObjectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static synchronized HomeMoreFunHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HomeMoreFunHelper();
        }
        return mInstance;
    }

    /**
     * 读取功能列表
     */
    public void init(Context context) {
        // Cleared first so that a repeated init keeps no tags from an earlier read; if reading
        // then fails partway, the entries read before the error stay in the map.
        mActionNodes.clear();
        InputStream in = null;
        try {
            in = context.getAssets().open(FUN_FILE);
            JsonNode root = mObjectMapper.readTree(in);
            // For an array root this iterates its elements, and for an object root its field
            // values; any other root gives no entries.
            Iterator<JsonNode> items = root.getElements();
            while (items.hasNext()) {
                JsonNode item = items.next();
                JsonNode tag = item.get("tag");
                JsonNode action = item.get("mAction");
                // Items missing either field are skipped, and a repeated tag keeps the action of
                // the last item read.
                if (tag != null && action != null) {
                    mActionNodes.put(tag.getTextValue(), action);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "read " + FUN_FILE + " failed", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 按tag取功能的Action，每次返回新的对象（调用者可修改其参数），没有时返回null
     */
    public Action getActionByTag(String tag) {
        JsonNode node = mActionNodes.get(tag);
        if (node == null) return null;
        try {
            // A node that does not map onto Action is logged and treated like an unknown tag,
            // giving null.
            return mObjectMapper.readValue(node, Action.class);
        } catch (IOException e) {
            Log.e(TAG, "parse action " + tag + " failed", e);
            return null;
        }
    }
}
