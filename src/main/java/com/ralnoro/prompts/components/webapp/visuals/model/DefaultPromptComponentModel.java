/*
 * Holds the screen-side state for one prompt and works through a shared PromptValuesInterface
 * store that is keyed by the prompt definition. Reads return the stored value, or the definition's
 * default when nothing is stored. Writes are coerced and validated before they reach the store.
 * Selection choices come from the definition's value provider. Dynamic providers fill the list or
 * tree cache only when loadDynamicChoices is called, and until then getSelectionChoices returns
 * null.
 */
package com.ralnoro.prompts.components.webapp.visuals.model;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.prompts.valueprovider.dynamic.iq.OLAPDataItemValueProvider;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.storage.valueprovider.ValueType;
import com.ralnoro.storage.valueprovider.olap.MemberValueProvider;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.ValueItem;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.TreeModel;

public class DefaultPromptComponentModel implements PromptComponentModelInterface
{

	private PromptDefinitionInterface _promptDefinition;
	private PromptValuesInterface _persistentValueStore;
	/**
	 * Filled only by loadDynamicChoices. Non-tree dynamic providers go into the list, and OLAP
	 * data item or member providers go into the tree.
	 */
	private List _selectionItemsAsList = null;	
	private TreeModel _selectionItemsAsTree = null;
	
	/**
	 * Created empty on first read, so getPromptViewFilterExpressions never returns null, even
	 * after a null is passed to the setter.
	 */
	private Collection _promptViewFilterList;
	private Locale _locale;
	private DynamicPromptValueContextInterface _dynamicValueContext;
	
	public DefaultPromptComponentModel(PromptDefinitionInterface prompt, PromptValuesInterface persistentValueStore, Locale locale)
	{
		// Starts with no dynamic context. One can be supplied later through
		// setDynamicPromptValuesContext.
		this(prompt, persistentValueStore, null, locale); 
	}
	/**
	 * 
	 * @param prompt
	 * @param persistentValueStore
	 * @param dynamicValueContext - may be NULL
	 * @param locale
	 */
	public DefaultPromptComponentModel(PromptDefinitionInterface prompt, PromptValuesInterface persistentValueStore, DynamicPromptValueContextInterface dynamicValueContext, Locale locale)
	{
		_promptDefinition = prompt;
		_persistentValueStore = persistentValueStore;
		_locale = locale;
		_dynamicValueContext = dynamicValueContext;
	}
	
	public Locale getLocale()
	{
		return _locale;
	}
	protected void initialize() throws Exception
	{
	}
	
	/**
	 * Returns the provider's values for the locale. It returns an empty list when the definition
	 * carries no value provider interface, when the provider yields null, or when a checked
	 * exception is thrown. Runtime exceptions are rethrown unchanged.
	 */
	List getStaticSelectionChoicesAsList()
	{
		try
		{
			List choices = null;
			PromptDefinitionInterface prompt = getPromptDefinition();
			if( prompt instanceof ValueProviderDefinitionInterface )
			{
				ValueProviderDefinitionInterface valueProviderPrompt = (ValueProviderDefinitionInterface)getPromptDefinition();
				choices = (List)valueProviderPrompt.getValueProvider().getValues(getLocale());			}
			
			if( choices==null )
			{
				choices = ListFactory.newList(0);
			}

			return choices;
		}
		catch(RuntimeException rte)
		{
			throw rte;
		}
		catch(Exception e)
		{
			return ListFactory.newList(0);
		}	
	}
	
	protected Object getPersistentValue()
	{

		try 
		{
			PromptValuesInterface pv = getPromptValues();
			if( pv==null )
			{
				return null;
			}
			
			// Checking availability first makes an absent value return null without relying on the
			// not-found exception.
			if( !pv.isPromptValueAvailable( getPromptDefinition() ) )
			{
				return null;
			}
			return pv.getPromptValue( getPromptDefinition() );			
		} 
		catch (PromptValueNotFoundException pe)
		{		
		}
	
		return null;
	}


	public PromptValuesInterface getPromptValues() {
		return _persistentValueStore;
	}

	public PromptDefinitionInterface getPromptDefinition()
	{
		return _promptDefinition;
	}


	public void commitValue() throws Exception {
		
	}

	/**
	 * Requires a non-null store. Order is stored value, then the definition default if one is set,
	 * then null. A not-found exception during lookup returns null at once and does not fall back
	 * to the default.
	 */
	public Object getPromptValue() {
		
		try {
			if( getPromptValues().isPromptValueAvailable(getPromptDefinition()))
			{
				return getPromptValues().getPromptValue(getPromptDefinition());
			}
		} catch (PromptValueNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		if (getPromptDefinition().isDefaultValueSet())
		{
			return getPromptDefinition().getDefaultValue();
		}
		else
		{
			return null;
		}
	}

	public ValueItem[] getSelectionChoices()
	{
		if( _selectionItemsAsList!=null )
		{
			// The list is copied into a typed array, so callers cannot change the cached choices
			// through the result.
			return (ValueItem[])_selectionItemsAsList.toArray(new ValueItem[_selectionItemsAsList.size()]);
		}
		else
		{
			return null;
		}
	}
	public TreeModel getSelectionChoicesAsTree()
	{
		return _selectionItemsAsTree;
	}

	public boolean isChoicePrompt() {
		PromptDefinitionInterface promptDef = getPromptDefinition();
		if( promptDef instanceof ValueProviderDefinitionInterface )
		{
			ValueProviderDefinitionInterface sPrompt = (ValueProviderDefinitionInterface)promptDef;
			// A choice prompt needs a definition with a non-null provider. isDynamicChoicePrompt
			// further requires that provider to be dynamic.
			return sPrompt.getValueProvider()!=null;
		}
		return false;
	}

	public boolean isDynamicChoicePrompt() {
		PromptDefinitionInterface promptDef = getPromptDefinition();
		if( promptDef instanceof ValueProviderDefinitionInterface )
		{
			ValueProviderDefinitionInterface sPrompt = (ValueProviderDefinitionInterface)promptDef;
			return sPrompt.getValueProvider() instanceof DynamicValueProviderInterface;	
		}
		return false;
	}
	
	/**
	 * Synchronized so concurrent loads on one model do not interleave cache writes. Only the cache
	 * matching the provider kind is replaced, and the other keeps its earlier contents. A null
	 * list result is stored as an empty list, but a null tree is stored as null.
	 */
	public synchronized void loadDynamicChoices() throws Exception
	{

			if( !isDynamicChoicePrompt() )
			{
				return;
			}
			
			try
			{
			ValueProviderDefinitionInterface valueProviderPrompt = (ValueProviderDefinitionInterface)getPromptDefinition();
			ValueProviderInterface valueProvider = valueProviderPrompt.getValueProvider();
			if(valueProvider instanceof DynamicValueProviderInterface )
			{
				DynamicValueProviderInterface dvp = (DynamicValueProviderInterface)valueProvider;
				if( isDynamicTreeValueProvider(dvp))
				{
					TreeModel selectionTree = (TreeModel)dvp.getValues( getLocale(), ValueType.TREE);
					_selectionItemsAsTree = selectionTree;
				}
				else {
					
					List choiceList = (List)dvp.getValues( getLocale(), ValueType.LIST);
					if( choiceList==null )
					{
						choiceList = ListFactory.newList(0);
					}

					_selectionItemsAsList = choiceList;
				}
				
			}
			}
			catch(RuntimeException rte)
			{
				throw rte;
			}
			catch(Exception e)
			{
				throw e;
			}	
	}
	
	boolean isDynamicTreeValueProvider( DynamicValueProviderInterface valueProvider)
	{
		// Only these two provider classes produce tree-shaped choices. Every other dynamic
		// provider is read as a list.
		return (valueProvider instanceof OLAPDataItemValueProvider) || (valueProvider instanceof MemberValueProvider);
	}

	public void resetToDefaultValues() throws InvalidPromptValueException 
	{
		PromptDefinitionInterface promptDef = getPromptDefinition();
		// Removes the stored value, so getPromptValue falls back to the definition default
		// afterwards.
		getPromptValues().clearPromptValue(promptDef);

	}

	public void setPromptValue(Object value) throws InvalidPromptValueException {

		// Validation runs before the store call, so an invalid value throws and the store keeps
		// its previous value.
		getPromptValues().setPromptValue(getPromptDefinition(), validatePromptValue(value), getLocale());
		
	}

	public void validateValue() throws Exception {
		if( !getPromptDefinition().isPromptValueValid(getPromptValue()))
		{
			
		}
	}
	
	/**
	 * 
	 * @param value
	 * @return - the prompt value coerced into the correct class
	 * @throws InvalidPromptValueException
	 */
    private Object validatePromptValue(final Object value) throws InvalidPromptValueException 
    {
		// The UNSET marker skips coercion and validation and is stored as given.
		if (value == "UNSET")
			return value;
		// The value is coerced to the prompt's data type first, so the validation rules see the
		// typed value. The error also reports that coerced value's display string.
		Object coercedValue = getPromptDefinition().getPromptDataType().coerceValue(value, getLocale()); 
		Collection errors = getPromptDefinition().getPromptValueValidationErrors( coercedValue, getLocale());

		if (errors != null && errors.size() > 0) {
			throw new InvalidPromptValueException(getPromptDefinition(), 
					getPromptDefinition().getPromptDataType().getDisplayString( coercedValue, getLocale()), 
					getLocale(), errors
			);
		}
		
		return coercedValue;
    }
    
	public String getPromptValueAsString(){
		// Returns null when there is no store, when the value is not set, or when the lookup
		// throws not-found.
		if( getPromptValues()==null ||  !getPromptValues().isPromptValueSet(getPromptDefinition()))
		{
			return null;
		}
		
		try 
		{
			return getPromptValues().getPromptValueAsString(getPromptDefinition(), getLocale());
		} 
		catch (PromptValueNotFoundException pe)
		{		
		}
	
		return null;
	}
	public DynamicPromptValueContextInterface getDynamicPromptValuesContext()
	{
		return _dynamicValueContext;
	}
	public void setDynamicPromptValuesContext(DynamicPromptValueContextInterface context)
	{
		_dynamicValueContext = context;
	}
	/**
	 * Returns null when the model has no value store.
	 */
	public List getPromptDefinitionCombinations() {
		if( getPromptValues() !=null )
		{
			return getPromptValues().getPromptDefinitionCombinations(getPromptDefinition());	
		}
			return null;
	}
	
	public Collection getPromptViewFilterExpressions()
	{
		if( _promptViewFilterList==null )
		{
			_promptViewFilterList = ListFactory.newList(0);
		}
		return _promptViewFilterList;
	}
	public void setPromptViewFilterList(Collection filterList)
	{
		_promptViewFilterList = filterList;
	}
}
