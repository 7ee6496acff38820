package com.ralnoro.actionprovider.util;

/**
 * Helpers the viewers use while building action ids and labels.
 */
public class ActionUtil
{
    /**
     * Covers indexes 0..255. Making the array longer shares the texts of more indexes.
     */
    private static final String[] INDEX_STRINGS = new String[256];

    static
    {
        for (int i = 0; i < INDEX_STRINGS.length; i++)
        {
            INDEX_STRINGS[i] = String.valueOf(i);
        }
    }

    /**
     * The decimal text of an index; the texts of 0..255 are made once and shared, since viewers ask
     * for them for every cell they write.
     */
    public static String getStringFromIndex(int index)
    {
        // Negative indexes and indexes of 256 or more get a new string on every call.
        if (index >= 0 && index < INDEX_STRINGS.length)
        {
            return INDEX_STRINGS[index];
        }
        return String.valueOf(index);
    }
}
