package com.ralnoro.actionprovider;

import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.swing.util.Action;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The PopupMenuItems of an action list, as a popup menu model: one item per action (its label,
 * images, alternate text and enabled state; a "javascript:" URL becomes the item's script), a
 * separator item per separator, and the entries of a non-empty nested list between separators.
 */
public class ActionListToPopupMenuModelAdapter extends ArrayList {

    private final HttpServletRequest request;

    public ActionListToPopupMenuModelAdapter(ActionList actions, HttpServletRequest request) {
        this.request = request;
        addEntries(actions.getActions());
        // Nothing adds a separator while the menu is empty, and this loop strips the trailing
        // ones, so the menu never starts or ends with a separator.
        while (!isEmpty() && ((PopupMenuItem) get(size() - 1)).isSeparator()) {
            remove(size() - 1);
        }
    }

    private void addEntries(List entries) {
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            // A nested list is flattened between separators, not made a submenu. A disabled or
            // empty nested list is skipped together with all of its entries.
            if (entry == ActionList.SEPARATOR || (entry instanceof ActionList && ((ActionList) entry).isEnabled() && !((ActionList) entry).isEmpty())) {
                addSeparator();
                if (entry != ActionList.SEPARATOR) {
                    addEntries(((ActionList) entry).getActions());
                    addSeparator();
                }
            } else if (entry instanceof Action && !(entry instanceof ActionList)) {
                add(newItem((Action) entry));
            }
        }
    }

    /** Adds a separator unless the menu is empty or already ends with one. */
    private void addSeparator() {
        if (!isEmpty() && !((PopupMenuItem) get(size() - 1)).isSeparator()) {
            PopupMenuItem separator = new PopupMenuItem();
            separator.setSeparator(true);
            add(separator);
        }
    }

    private PopupMenuItem newItem(Action action) {
        PopupMenuItem item = new PopupMenuItem();
        item.setText(Util.getLabel(action));
        String url = (String) action.getValue("URL");
        if (url != null && url.startsWith("javascript:")) {
            // For example, "javascript:save()" becomes the script "save()", and the item gets no
            // URL.
            item.setJavascript(url.substring("javascript:".length()));
        } else {
            item.setUrl(url);
        }
        String image = (String) action.getValue("SmallIconName");
        String imageKey = (String) action.getValue("ImageKey");
        // SmallIconName wins when it is set. ImageKey is looked up only when there is a request to
        // resolve it with.
        if (image == null && imageKey != null && request != null) {
            image = ComponentPropertyManager.getInstance(request).getImageURI(imageKey);
        }
        item.setImage(image);
        item.setDisabledImage((String) action.getValue("SmallDisabledIconName"));
        item.setAlternateText(Util.getAltText(action));
        item.setDisabled(!action.isEnabled());
        return item;
    }
}
