// Stand-in for the OLAP member value provider: the members of a hierarchy, as a tree of member nodes.
package com.ralnoro.storage.valueprovider.olap;

import com.ralnoro.storage.olap.tree.MemberNode;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

import java.util.Locale;

import javax.swing.tree.DefaultTreeModel;

/**
 * Provides the members under a root member node (a nameless root holds the top members) as a
 * TreeModel; each node is a MemberNode that knows its unique name.
 */
public class MemberValueProvider implements ValueProviderInterface {

    private final MemberNode root;

    public MemberValueProvider(MemberNode root) {
        this.root = root;
    }

    public Object getValues(Locale locale) {
        return new DefaultTreeModel(root);
    }

    public boolean isValueDisplayed() {
        return false;
    }
}
