/*
 * A word and its description, filled by Gson from the JSON keys word and description.
 */
package com.welvitor.shared.dictionary;

import com.google.gson.annotations.SerializedName;

public class DictionaryEntry {

    @SerializedName("word")
    public String word;
    @SerializedName("description")
    public String description;
}
