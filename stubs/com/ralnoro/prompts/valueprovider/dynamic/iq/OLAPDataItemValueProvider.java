// Stand-in for the OLAP member value service: the members of a data item's hierarchy, as registered for the hierarchy.
package com.ralnoro.prompts.valueprovider.dynamic.iq;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.tree.MemberNode;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;

/**
 * Provides the members of the hierarchy an OLAP data item names in its expression ("[dim].[hier]")
 * as a TreeModel under the hidden root registered for that hierarchy with setMembers; with a
 * threshold above 0, only that many top members.
 */
public class OLAPDataItemValueProvider implements ValueProviderInterface {

    private static final Map hierarchies = new HashMap();

    private final DataItem dataItem;
    private int threshold = -1;
    private MetadataInterface userMetadata;

    public OLAPDataItemValueProvider(DataItem dataItem) {
        this.dataItem = dataItem;
    }

    /** Registers the hidden root above the top members of the hierarchy of the unique name. */
    public static synchronized void setMembers(String hierarchy, MemberNode root) {
        hierarchies.put(hierarchy, root);
    }

    public Object getValues(Locale locale) {
        MemberNode root;
        synchronized (OLAPDataItemValueProvider.class) {
            root = (MemberNode) hierarchies.get(dataItem.getExpression());
        }
        MemberNode top = new MemberNode(null, null, null, null);
        for (int i = 0; root != null && i < root.getChildCount() && (threshold <= 0 || i < threshold); i++) {
            top.add(copy((MemberNode) root.getChildAt(i)));
        }
        return new DefaultTreeModel(top);
    }

    // a copy of the member and the members below it
    private static MemberNode copy(MemberNode member) {
        MemberNode copy = new MemberNode(member.getDimensionName(), member.getLevelName(), member.getName(), member.getType());
        for (int i = 0; i < member.getChildCount(); i++) {
            copy.add(copy((MemberNode) member.getChildAt(i)));
        }
        return copy;
    }

    public boolean isValueDisplayed() {
        return false;
    }

    /** The most top members given; -1 or 0 for all. */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** The metadata of the user's view of the OLAP source the members come from. */
    public MetadataInterface getUserMetadata() {
        return userMetadata;
    }

    public void setUserMetadata(MetadataInterface userMetadata) {
        this.userMetadata = userMetadata;
    }
}
