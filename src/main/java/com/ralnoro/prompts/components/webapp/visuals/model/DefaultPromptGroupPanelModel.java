/*
 * Builds the panel model for one prompt group and recurses into nested groups. initialize walks
 * the group's items in order and creates one component model per prompt. It creates a child panel
 * model for each modal choice group and each non-transparent subgroup, and each child is
 * initialized at once. Every model created shares this model's values store, locale, dynamic
 * context and embedding properties model. Transparent groups get no panel: their direct prompts
 * are merged into this one. Modal choice group models are also kept in a map under their choice
 * prompt's component model for getModalGroups.
 */
package com.ralnoro.prompts.components.webapp.visuals.model;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.ModalGroupDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.ModalChoiceGroup;
import com.ralnoro.prompts.groups.ModalChoiceGroupInterface;
import com.ralnoro.prompts.groups.ModalGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.groups.TransparentGroupInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefaultPromptGroupPanelModel implements PromptGroupPanelModelInterface
{


	/**
	 * Stays null unless setParentModel is called. Child models receive this value, not this model
	 * itself.
	 */
	PromptPropertiesPanelModelInterface _parentModel;
	private PromptGroupInterface _promptGroup;
	private PromptValuesInterface _promptValues;

	private List _subGroupModels = ListFactory.newList();
	/**
	 * Maps the component model created for a modal group's choice prompt to the list of that
	 * group's modal choice panel models.
	 */
	private Map _modalGroupModels = new HashMap();
	private List _promptComponentModels = ListFactory.newList();
	private Locale _locale;
	private String _label;

	private DynamicPromptValueContextInterface dynamicPromptValueContext;

	private boolean hiddenGroup;
	
	public DefaultPromptGroupPanelModel(PromptGroupInterface promptGroup, PromptValuesInterface promptValues, Locale locale)	{
		_promptGroup = promptGroup;
		_promptValues = promptValues;
		// Captured once at construction, while initialize reads the group's hidden flag again
		// itself.
		hiddenGroup = promptGroup.isPromptGroupHidden();
		_locale = locale;
	}
	
	public PromptGroupInterface getGroup() {
		return _promptGroup;
	}
	
	public PromptValuesInterface getValues() {
		return _promptValues;
	}
	
	public PromptPropertiesPanelModelInterface getEmbeddingPropertiesPanelModel() {
		return _parentModel;
	}
	
	protected void setParentModel(PromptPropertiesPanelModelInterface parentModel) {
		_parentModel = parentModel;
	}
	
	public List getPromptComponentModels() {
		// Returns a copy, so callers cannot add or remove the models held here.
		return ListFactory.newList(_promptComponentModels);
	}
	
	public List getSubGroupModels() {
		return ListFactory.newList(_subGroupModels);
	}
	
	
	protected PromptValuesInterface getPromptValues() {
		return _promptValues;
	}
	
	public Locale getLocale() {
		return _locale;
	}
	
	/**
	 * Set the dynamic context and parent model before calling, because child models copy them when
	 * they are created. A hidden group returns before anything is built, leaving both lists empty
	 * and the label null. The two model lists are gathered locally and copied in only at the end,
	 * so calling initialize again replaces them rather than appending.
	 */
	protected synchronized void initialize() throws Exception {
		PromptGroupInterface promptGroup = getGroup();
		if (promptGroup.isPromptGroupHidden()) {
			return;
		}
		Collection subGroups = promptGroup.getPromptSubgroups(false);	
		if( subGroups==null )
		{
			subGroups = Collections.EMPTY_LIST;
		}
		
	
		// promptDefs is only used for sizing here; a null result is treated as empty before this
		// size call.
		Collection promptDefs = promptGroup.getPromptDefinitions(false);
		if( promptDefs==null )
		{
			promptDefs = Collections.EMPTY_LIST;
		}
		
		List promptComponentModels = ListFactory.newList( promptDefs.size());
		// The order of this combined list sets the order of the component models. The separate
		// definitions collection is used only for sizing.
		List allItems = promptGroup.getPromptDefinitionsAndSubgroups();
		
		List subGroupModels = ListFactory.newList( subGroups.size());
		Iterator itr= allItems.iterator();
		while( itr.hasNext() ) // Add the prompts that belong in this group panel.
		{
			Object obj = itr.next();
			// Modal group definitions are excluded here because their component model is made
			// through the ModalGroup branch below.
			if( obj instanceof PromptDefinitionInterface && !( obj instanceof ModalGroupDefinition))
			{
				PromptComponentModelInterface promptComponentModel = newPromptComponentModel( (PromptDefinitionInterface)obj);
				promptComponentModels.add(promptComponentModel);
			}
			else // Check for any subgroups to add these prompts to as well
			{
				if(  obj instanceof ModalGroup )
				{
					// Requires the choice definition of a ModalGroup to be a ModalGroupDefinition,
					// since it is cast without a check.
					ModalGroupDefinition def = (ModalGroupDefinition)((ModalGroup)obj).getChoiceDefinition( );//For modal choice groups.
					PromptComponentModelInterface promptComponentModel = null;
						promptComponentModel = newPromptComponentModel( ((ModalGroup)obj).getChoiceDefinition());
						promptComponentModels.add(promptComponentModel);
					List modalGroupList = ListFactory.newList( def.getModalChoiceGroups((ModalGroup)obj).size() );
					modalGroupList = def.getModalChoiceGroups((ModalGroup)obj) ;
					List modalGroupPanelModelList = ListFactory.newList( def.getModalChoiceGroups((ModalGroup)obj).size() );
					// Each modal choice group's model goes both into this prompt's map entry and
					// into the subgroup list, so it also appears in getSubGroupModels.
					Iterator modalGroupListItor = modalGroupList.iterator();
					while( modalGroupListItor.hasNext() )
					{
						PromptGroupInterface subGroup = (PromptGroupInterface)modalGroupListItor.next();
						PromptGroupPanelModelInterface groupModel = newSubGroupModel(subGroup);
						modalGroupPanelModelList.add(groupModel);
						subGroupModels.add(groupModel);
					}
					if( promptComponentModel!=null )
					{
						_modalGroupModels.put(promptComponentModel, modalGroupPanelModelList);
					}
				}
				else if(  obj instanceof PromptGroupInterface && !(obj instanceof ModalChoiceGroupInterface) )
				{
					PromptGroupInterface subGroup = (PromptGroupInterface)obj;
					if( subGroup instanceof TransparentGroupInterface )
					{ //for Tranparent groups, this will get the prompts belonging to the group and iterator through the below, they will be added to the parent group.
						List allSubGroups = subGroup.getPromptDefinitionsAndSubgroups();
						Iterator itr2 = allSubGroups.iterator();
						while( itr2.hasNext() )
						{
							Object obj2 = itr2.next();
							if( obj2 instanceof PromptDefinitionInterface && !( obj2 instanceof ModalGroupDefinition))
							{
								PromptComponentModelInterface promptComponentModel = newPromptComponentModel( (PromptDefinitionInterface)obj2);
								promptComponentModels.add(promptComponentModel);
							}
						}
					}
				}
			}
		}

		
		
		// Second pass over the subgroups, skipping transparent ones whose prompts were merged
		// above. For items [p1, modal M with choices A and B, subgroup S], the component models
		// are [p1, M's choice prompt] and the subgroup models are [A, B, S].
		Iterator subGroupItor = subGroups.iterator();
		while(subGroupItor.hasNext())
		{
			PromptGroupInterface subGroup = (PromptGroupInterface)subGroupItor.next();
			if(!(subGroup instanceof TransparentGroupInterface))
			{
				PromptGroupPanelModelInterface groupModel = newSubGroupModel(subGroup);
				subGroupModels.add(groupModel);
			}
		}

		_subGroupModels.clear();
		_subGroupModels.addAll(subGroupModels);
		_promptComponentModels.clear();
		_promptComponentModels.addAll(promptComponentModels);	
		_label = promptGroup.getPromptGroupLabel( _locale);
	}
	
	public String getLabel() {
		return _label;
	}
	
	protected PromptComponentModelInterface newPromptComponentModel(PromptDefinitionInterface promptDefinition)  throws Exception {
		// Each component model shares this panel's values store, so values set through it show up
		// in getNumberOfRequiredPromptDefinitions.
		DefaultPromptComponentModel promptComponentModel = new DefaultPromptComponentModel(promptDefinition, getPromptValues(), getLocale());
		promptComponentModel.setDynamicPromptValuesContext(getDynamicPromptValueContext());
		promptComponentModel.initialize(); // only initialized for visible prompts.
		
		return promptComponentModel;
	}
	
	protected PromptGroupPanelModelInterface newSubGroupModel(PromptGroupInterface subGroup)  throws Exception
	{
		DefaultPromptGroupPanelModel groupModel =  new DefaultPromptGroupPanelModel( subGroup, getPromptValues(), getLocale());
		groupModel.setParentModel(getEmbeddingPropertiesPanelModel());
		groupModel.setDynamicPromptValueContext(getDynamicPromptValueContext());
		groupModel.initialize();
		return groupModel;
	}

	public boolean isModalChoiceGroup() {
		
		if (_promptGroup instanceof ModalChoiceGroup) {
			return true;
		}
		
		return false;
	}
	
	public boolean isTransparentGroup() {
		if (_promptGroup instanceof TransparentGroupInterface) {
			return true;
		}
		
		return false;
	}
	
	public boolean isModalGroup() {
		if (_promptGroup instanceof ModalGroup) {
			return true;
		}
		
		return false;
	}

	public String getModalChoiceGroupValue() {
		if (_promptGroup instanceof ModalChoiceGroup) {
			return ((ModalChoiceGroup) _promptGroup).getValue();
		}
		
		return null;
	}
	
	/*
	for each prompt in the group that is a modal prompt the component model will have the groups for that prompt.
	Returns null if there are no modal groups.
	*/	
	public List getModalGroups( PromptComponentModelInterface promptComponent)
	{
		// Returns null both when this panel has no modal groups and when the given component has
		// no entry.
		if( _modalGroupModels.size() > 0 )
		{
			return (List)_modalGroupModels.get(promptComponent);
		}
		return null;
	}
	
	
	public boolean isGroupLabelVisible(){
		// The label is hidden for transparent panels and for panels without prompts of their own,
		// even when they contain subgroups.
		if( isTransparentGroup() || getPromptComponentModels().isEmpty() ) {
			return false;
		}
		
		return true;
	}
	
	public boolean isResetToDefaultsOptionVisible() {
		if( isTransparentGroup() || getPromptComponentModels().isEmpty() ) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Counts required prompts in this panel, not in its subgroups, that have no available value.
	 * For example, 3 required prompts with 1 filled gives 2. Without a store the count is 0.
	 */
	public int getNumberOfRequiredPromptDefinitions()
	{
		PromptValuesInterface pv = getPromptValues();
		if( pv !=null )
		{
			int emptyRequiredCount = 0;
			List definitions = getPromptComponentModels();
			
			Iterator iter = definitions.iterator();
			while( iter.hasNext())
			{
				PromptComponentModelInterface promptComponent = (PromptComponentModelInterface)iter.next();
				PromptDefinitionInterface prompt = promptComponent.getPromptDefinition(); 
				if( prompt.isRequired())
				{
					if( !pv.isPromptValueAvailable(prompt))
					{
						emptyRequiredCount++;
					}
				}
			}
			return emptyRequiredCount;
			
		}
		return 0;
	}
	
	/**
	 * Finds the prompt group that contains the specified prompt definition in the tree of this model's prompt group.
	 * 
	 * @param definition - the promptDefinition.
	 * 
	 * @return The Prompt Group that contains the prompt definition, or null if this model has no prompt group or none is found.  
	 */
	public PromptGroupInterface findPromptSubgroup(PromptDefinitionInterface definition) 
	{
		// The search through nested groups is done by the group itself.
		if( _promptGroup==null )
		{
			return null;
		}
		return _promptGroup.findPromptSubgroup(definition);
	}
	
	public DynamicPromptValueContextInterface getDynamicPromptValueContext() {
		return dynamicPromptValueContext;
	}
	public void setDynamicPromptValueContext(DynamicPromptValueContextInterface dynamicPromptValueContext) {
		this.dynamicPromptValueContext = dynamicPromptValueContext;
	}
	public boolean isHiddenGroup() {
		return hiddenGroup;
	}
}
