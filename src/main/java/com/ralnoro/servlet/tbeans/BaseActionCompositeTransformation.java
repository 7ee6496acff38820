/*
 * A composite transformation that ties its child components to actions from an HttpActionProvider.
 * Callers pair a component key with an action type name; at render time applyTemplate or
 * writeTemplate fetches a pooled action for each visible paired component, copies its URL, label,
 * images, title and other values onto the component, renders through the superclass and then hands
 * the actions back to the provider. The ActionView methods all forward to a lazily created
 * HttpViewerSupport, which is kept in step with the provider through setActionProvider. dispose
 * clears what the provider has cached for this viewer.
 */
package com.ralnoro.servlet.tbeans;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.actionprovider.support.HttpViewerSupport;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.util.ComponentPropertyManager;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@SASScope("ALL")
public abstract class BaseActionCompositeTransformation extends BaseCompositeTransformation 
implements HttpActionProviderViewInterface
{
    
    /**
     * @see com.ralnoro.actionprovider.ActionView#getUniqueId()
     */
    public Object getUniqueId()
    {
        // Unique id, action visibility and support type are stored in the viewer support object,
        // not here; it is created on the first call to any of these methods.
        return getViewerSupport().getUniqueId();
    }

    /**
     * @see com.ralnoro.actionprovider.ActionView#setUniqueId(java.lang.Object)
     */
    public void setUniqueId(Object uniqueId)
    {
        getViewerSupport().setUniqueId(uniqueId);
    }
    
    /**
     * @see com.ralnoro.actionprovider.ActionView#setActionVisible(java.lang.String, java.lang.String, boolean)
     */
    public void setActionVisible(String actionType, String areaType, boolean visible)
    {
        getViewerSupport().setActionVisible(actionType, areaType, visible); 
    }
    
    /**
     * @see com.ralnoro.actionprovider.ActionView#isActionVisible(java.lang.String, java.lang.String)
     */
    public boolean isActionVisible(String actionType, String areaType)
    {
        return getViewerSupport().isActionVisible(actionType, areaType);
    }
    /**
     * @see com.ralnoro.actionprovider.ActionView#listAreaTypes()
     */
    public Collection listAreaTypes()
    {
        return getViewerSupport().listAreaTypes();
    }

    /**
     * @see com.ralnoro.actionprovider.ActionView#listActionTypes(java.lang.String)
     */
    public Collection listActionTypes(String areaType)
    {
        return getViewerSupport().listActionTypes(areaType);
    }

    /**
     * @see com.ralnoro.actionprovider.ActionView#setActionSupportType(java.lang.String)
     */
    public void setActionSupportType(String actionSupportType)
    {
        getViewerSupport().setActionSupportType(actionSupportType);
    }

    /**
     * @see com.ralnoro.actionprovider.ActionView#getActionSupportType()
     */
    public String getActionSupportType()
    {
        return getViewerSupport().getActionSupportType();
    }

    

    /**
     * Stays null until getViewerSupport runs, so subclasses should go through that getter rather
     * than read the field.
     */
    protected HttpViewerSupport viewerSupport;
    /**
     * Keys are component keys, values are action type names; a HashMap, so a null key is accepted.
     * Created on first use by getComponentActionTypeMap.
     */
    private Map /* <Object(<Key>)(or null), <Key> (the ActionType)> */ componentActionTypeMap;

    /**
     * Returns null for a key that was never paired with an action type.
     */
    public Object getComponentActionType(Object componentKey) {
        return getComponentActionTypeMap().get(componentKey);
    }
    
    /**
     * This method is intended for defining a map entry
     * where the key is the componentName and the value is
     * the Action type name.
     */
    public void setComponentActionType(Object componentKey, Object actionTypeKey) {
        // the actionTypeKey will be used to do the lookup
        getComponentActionTypeMap().put(componentKey, actionTypeKey);
    }
    
    /**
     * Pairs the key with its action type and registers the component in one call, so a later
     * render can fetch an action for this key.
     */
    public void setComponent(String componentKey, TransformationInterface tbean, String actionType) {
        getComponentActionTypeMap().put(componentKey, actionType);
        super.setComponent(componentKey, tbean);
    }
    
    /**
     * Yields null when the key is null, no provider is set, the key has no action type, or no
     * filter exists for that type; only when all four are present is an action fetched.
     */
    protected HttpAction getComponentAction(Object componentKey) {
        HttpAction action = null;
        if (componentKey != null && getActionProvider() != null) {
            String actionType = (String)getComponentActionTypeMap().get(componentKey);
            if (actionType == null) {
                return null;
            }
            // The base getActionFilter always returns null, so no action is ever fetched unless a
            // subclass overrides it.
            ActionSupportFilter filter = getActionFilter(actionType);
            if (filter == null) {
                return null;
            }
            // flip to pooling on if using actions this way
            filter.setPoolingOn(true);
            // get the action if the filter is defined
            action = (HttpAction)getActionProvider().getAction(actionType, filter);
        }
        return action;
    }
    
    /**
     * Hook for subclasses; returning a filter for an action type is what enables action lookup for
     * that type.
     */
    protected ActionSupportFilter getActionFilter(String actionType) {
        // could be set by overrides
        return null;
    }
    
    public String applyTemplate(BaseTransformation tbean) {
        return applyTemplate(tbean, null);
    }
    
     /**
      * Copies action values onto components before the superclass renders them, so the rendered
      * output shows each action's current state, and returns the pooled actions afterwards.
      */
     public String applyTemplate(BaseTransformation tbean, String _template) {
        Map componentActionTypes = getComponentActionTypeMap();
        Map componentMap = getVisibleComponents();
        // if no action types or visible components,
        // skip the action handling
        if (   componentActionTypes.isEmpty()
            || componentMap == null
            || componentMap.isEmpty()) {
            return super.applyTemplate(tbean, _template);
        }
        List listOfActions = null;
        Iterator iterator = componentActionTypes.keySet().iterator();
        while(iterator.hasNext()) {
            // Only keys that have an action type and a visible component implementing URLInterface
            // get an action; other keys are skipped silently.
            Object componentKey = iterator.next();
            Object component = componentMap.get(componentKey);
            // if the component was removed previously
            // by some other code
            // skip it
            if (component == null) {
                continue;
            }
            if (!(component instanceof URLInterface)) {
                continue;
            }
            HttpAction action = getComponentAction(componentKey);
            if (action != null) {
                moveActionAttributesToComponent(action, component);
                if (listOfActions == null) {
                    // The list is created lazily, so it stays null when no component received an
                    // action and the return loop is skipped.
                    listOfActions = new Vector();
                }
                listOfActions.add(action);
            }
        }
        // Rendering must come after the copy loop; the actions are held until the markup is built
        // and only then returned.
        String returnValue = super.applyTemplate(tbean, _template);
        // no actions defined:
        if (listOfActions == null) {
            return returnValue;
        }
        HttpActionProvider httpActionProvider = getActionProvider();
        if (httpActionProvider == null) {
            return returnValue;
        }
        // return the pooled actions to the provider
        int size = listOfActions.size();
        // Each pooled action goes back through returnAction; if this were skipped the provider's
        // pool would not get them back.
        for (int i=0; i<size; i++) {
            httpActionProvider.returnAction((BaseAction)listOfActions.get(i));
        }
        return returnValue;
     }

     /**
      * Same flow as applyTemplate, but renders to the given writer instead of returning a string.
      */
     public void writeTemplate(BaseTransformation tbean, String _template, PrintWriter out) {
        Map componentActionTypes = getComponentActionTypeMap();
        Map componentMap = getVisibleComponents();
        // if no action types or visible components,
        // skip the action handling
        if (   componentActionTypes.isEmpty()
         || componentMap == null
         || componentMap.isEmpty()) {
         super.writeTemplate(tbean, _template, out);
         return;
        }
        List listOfActions = null;
        Iterator iterator = componentActionTypes.keySet().iterator();
        while(iterator.hasNext()) {
            Object componentKey = iterator.next();
            Object component = componentMap.get(componentKey);
            // if the component was removed previously
            // by some other code
            // skip it
            if (component == null) {
                continue;
            }
            if (!(component instanceof URLInterface)) {
                continue;
            }
            HttpAction action = getComponentAction(componentKey);
            if (action != null) {
                moveActionAttributesToComponent(action, component);
                if (listOfActions == null) {
                    listOfActions = new Vector();
                }
                listOfActions.add(action);
            }
        }
        super.writeTemplate(tbean, _template, out);
        HttpActionProvider httpActionProvider = getActionProvider();
        if (listOfActions == null || httpActionProvider == null) {
            return;
        }
        // return the pooled actions to the provider
        int size = listOfActions.size();
        for (int i=0; i<size; i++) {
            httpActionProvider.returnAction((BaseAction)listOfActions.get(i));
        }
     }
    
    /**
     * Each interface is checked on its own, so a component implementing several receives every
     * matching value. The image methods are called unconditionally because they check the
     * component type themselves.
     */
    protected void moveActionAttributesToComponent(HttpAction action, Object component) {
        if (component instanceof AlternateTextInterface) {
            moveAlternateText((AlternateTextInterface) component, action);
        }
        if (component instanceof LabelInterface) {
            moveLabel((LabelInterface) component, action);
        }
        moveImage(component, action);
        moveDisabledImage(component, action);
        if (component instanceof ImagePositionInterface) {
            moveImagePosition((ImagePositionInterface) component, action);
        }
        if (component instanceof EnabledInterface) {
            ((EnabledInterface)component).setEnabled(action.isEnabled());
        }
        // The URL comes from the action's "URL" value and may be null if the action has none.
        if (component instanceof URLInterface) {
            ((URLInterface)component).setURL((String)action.getValue("URL"));
        }
        if (component instanceof StyleMapInterface) {
            ((StyleMapInterface)component).setStyleMap((Map)action.getValue("StyleMap"));
        }
        if (component instanceof TitleInterface) {
            moveTitle((TitleInterface) component, action);
        }
        if (component instanceof ScriptActivatedInterface) {
            ((ScriptActivatedInterface)component).setScriptActivated(action.isScriptActivated());
        }
    }
    
    private void moveTitle(TitleInterface component, HttpAction action) {
        // An enabled action supplies "ShortDescription" as the title; a disabled one supplies
        // "ShortDisabledDescription".
        String title = action.isEnabled() ?
                (String)action.getValue("ShortDescription") : (String)action.getValue("ShortDisabledDescription");
        component.setTitle(title);
    }
    private void moveAlternateText(AlternateTextInterface component, HttpAction action) {
        // Fallback order: "AlternateText", then the enabled or disabled short description, then an
        // empty string. For example a disabled action with no alternate text and no disabled
        // description yields "".
        String alternateText = (String)action.getValue("AlternateText");
        if (alternateText == null) {
            alternateText = action.isEnabled() ?
                (String)action.getValue("ShortDescription") : (String)action.getValue("ShortDisabledDescription");
            if (alternateText == null) {
                alternateText = ""; //$NON-NLS-1$
            }
        }
        (component).setAlternateText(alternateText);
    }
    private void moveLabel(LabelInterface component, HttpAction action) {
        // Falls back to the action's "Name" when it has no "Label"; the label set may still be
        // null.
        String label = (String)action.getValue("Label");
        if (label == null) {
            label = (String)action.getValue("Name");
        }
        (component).setLabel(label);
    }
    private void moveImage(Object component, HttpAction action) {
        // A direct icon name wins only for an ImageInterface component; otherwise, including when
        // an icon exists but the component lacks ImageInterface, the "ImageKey" path is tried.
        String image = (String)action.getValue("SmallIconName");
        if (image != null && component instanceof ImageInterface) {
            ((ImageInterface)component).setImage(image);
        } else {
            // look for image key if no image
            String imageKey = (String)action.getValue("ImageKey");
            if (imageKey != null && component instanceof ImageKeyInterface) {
                // The provider's image location, when a provider is set, overrides the default
                // location used to turn the image key into a URI.
                String overrideImageLocation = getActionProvider() != null ?
                        getActionProvider().getImageLocation() : null;
                ComponentPropertyManager cpm =
                    ComponentPropertyManager.getInstance(getRequest());
                ((ImageKeyInterface)component).setImageKey(
                    cpm.getImageURI(imageKey, overrideImageLocation));
            }
        }
    }
    private void moveDisabledImage(Object component, HttpAction action) {
        // Same selection as moveImage, using "SmallDisabledIconName" and the disabled image
        // interfaces, with the same "ImageKey" fallback.
        String disabledImage = (String)action.getValue("SmallDisabledIconName");
        if (disabledImage != null && component instanceof DisabledImageInterface) {
            ((DisabledImageInterface)component).setDisabledImage(disabledImage);
        } else {
            // look for image key if no image
            String imageKey = (String)action.getValue("ImageKey");
            if (imageKey != null && component instanceof DisabledImageKeyInterface) {
                String overrideImageLocation = getActionProvider() != null ?
                        getActionProvider().getImageLocation() : null;
                ComponentPropertyManager cpm =
                    ComponentPropertyManager.getInstance(getRequest());
                ((DisabledImageKeyInterface)component).setDisabledImageKey(
                    cpm.getImageURI(imageKey, overrideImageLocation));
            }
        }
    }

    private void moveImagePosition(ImagePositionInterface component,
            HttpAction action) {
        // chooses the image position from the TextAlignment
        // property of the action
        String alignment = (String)action.getValue("TextAlignment");
        // Text aligned "SwingConstants.LEFT" or "SwingConstants.LEADING" puts the image on the
        // right; any other value, including null, puts it on the left.
        if (alignment != null && (alignment.equals("SwingConstants.LEFT") 
                                  || alignment.equals("SwingConstants.LEADING"))) 
            (component).setImagePosition(BaseButton.RIGHT);
        else
            (component).setImagePosition(BaseButton.LEFT);
    }

    /**
     * dispose() should be called when this component is no longer in use
     * and should be garbage-collected.
     * This allows cleanup of any items put in the action provider
     * cache that may be pinned and remain in the cache.
     */
    public void dispose()
    {
        HttpActionProvider actionProvider = (HttpActionProvider) getActionProvider();
        if (actionProvider != null)
        {
            // All four flushes are keyed by this viewer, clearing commands, encoded values, extra
            // attributes and support-class references held for it.
            actionProvider.flushViewerCommands(this);
            actionProvider.flushViewerEncodedValues(this);
            actionProvider.flushAdditionalViewerAttributes(this);
            actionProvider.flushViewerReferencesFromSupportClass(this);
        }
    }

    protected HttpViewerSupport getViewerSupport()
    {
        // Created on first use and passed this object, so every ActionView call goes through the
        // same instance.
        if (this.viewerSupport == null)
            this.viewerSupport = new HttpViewerSupport(this);
        return this.viewerSupport;
    }

    private Map getComponentActionTypeMap() {
        // Lazily created so every map reader and writer sees an empty map rather than null.
        if (componentActionTypeMap == null) {
            componentActionTypeMap = new HashMap();
        }
        return componentActionTypeMap;
    }

    // keeps the viewer support in sync with the action provider
    public void setActionProvider(HttpActionProvider actionProvider)
    {
        super.setActionProvider(actionProvider);
        getViewerSupport().setActionProvider(actionProvider);
    }
}
