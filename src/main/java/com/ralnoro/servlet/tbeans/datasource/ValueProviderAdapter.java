package com.ralnoro.servlet.tbeans.datasource;

import com.ralnoro.datatypes.DataSourceColumnType;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.models.datasources.DataSourceColumnInterface;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.storage.valueprovider.ValueType;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 
 * A special value provider for providing the values from data source columns.
 *
 */
public class ValueProviderAdapter implements ValueProviderInterface {

	public List valueProviders;
	
	private List dataSources;
	private long allowedDataSources; 
	private long allowedColumnTypes;
	
	 private static final String DATA_SOURCE_COLUMN = "DATA_SOURCE_COLUMN"; 
	public List values;
	/**
	 * The constructor sets up the column types to include and rejects hidden data sources and temporary data sources
	 * 
	 */
	public ValueProviderAdapter(long allowedDataSources, long allowedColumnTypes, List dataSourceList){
		
		this.allowedDataSources = allowedDataSources;
		this.allowedColumnTypes = allowedColumnTypes;

		this.dataSources = dataSourceList;
		
	}	
	
	public boolean isValueDisplayed() {
		return true;
	}

	public boolean setValueProvider(ValueProviderInterface vpi) {
		values = null;
		// Returns false, with no change, when the same single provider is set again. The cached
		// values are cleared in every case.
		if (valueProviders != null && valueProviders.size() == 1 && valueProviders.get(0) == vpi) {
            return false;
        }
		valueProviders = new ArrayList();
		if( vpi != null) {
            valueProviders.add(vpi);
        }
		return true;
	}

	public boolean setValueProviders(List theValueProviders) {
		values = null;
		if (valueProviders != theValueProviders) {
			valueProviders = theValueProviders;
			return true;
		}
		return false;
	}

    public Object getValues(Locale locale) throws ValueProviderException {
    	if (valueProviders != null) {
    		if (valueProviders.size() == 1) {
    			// The single-provider path keeps the provider's list type; several providers are
    			// merged into one new list. Either way the result is filtered and cached for the
    			// paged getValues.
    			List values = (List)((ValueProviderInterface)this.valueProviders.get(0)).getValues(locale);
    			values = (List) filterColumns(values);
    			this.values = values;
    			return values;
    		}
    		else {
    			List allValues = new ArrayList();
    			Iterator iter = this.valueProviders.iterator();
    			while(iter.hasNext()) {
	    			ValueProviderInterface provider = (ValueProviderInterface)iter.next();
	    			Collection values = (Collection)provider.getValues(locale);
	    			values = filterColumns(values);
	    			allValues.addAll(values);
    			}
    			this.values = allValues;
    			return allValues;
    		}
    	}
    	return Collections.EMPTY_LIST;
    }
    

	/**
	 * Filters out data source columns based on allowed column types, and allowed data sources
	 * @param values 
	 * 
	 */
    protected Collection filterColumns(Collection values){
    	List filteredValues = new ArrayList();
    	Iterator iter = values.iterator();
    	while(iter.hasNext()) {
	    	ValueItem element = (ValueItem) iter.next();
	    	if(isValueItemAllowed(element)) {
	    		filteredValues.add(element);
	    	}
    	}
    	return filteredValues;
    }

    /**
     * Check if the data source or column is allowed
     * @param vi
     * @return true if allowed, false if not
     */
    protected boolean isValueItemAllowed(ValueItem vi){
    	
    	if (vi.getValue() instanceof DataSourceColumnInterface) {
    		DataSourceColumnInterface dataSourceColumn = (DataSourceColumnInterface) vi.getValue();    		
    		// A non-empty explicit data source list takes precedence over the allowedDataSources
    		// type mask. Anything other than a column value is rejected.
    		if (dataSources != null && !dataSources.isEmpty()) {
    			// first check data source then col type
    			return dataSources.contains(dataSourceColumn.getDataSource())
    				&& isColumnTypeAllowed(dataSourceColumn.getColumnType());
    		} else {
    			return isDataSourceTypeAllowed(
        				dataSourceColumn.getDataSource().getDataSourceType())
        				&& isColumnTypeAllowed(dataSourceColumn.getColumnType());
    		}
    	}
    	return false;
    }
    
	private boolean isColumnTypeAllowed(long colType) {
		
		// -1 has all bits set and means every type is allowed. Otherwise every bit of colType must
		// be in the mask; for example, mask 6 accepts types 2, 4 and 6 but rejects 3.
		if (this.allowedColumnTypes == -1) {
            return true;
        }
		if ((this.allowedColumnTypes & colType) == colType) {
            return true;
        }
		
		return false;
	}

	private boolean isDataSourceTypeAllowed(long dataSourceType){

		// Never allow hidden or temporary data sources
		if(dataSourceType == 8L || dataSourceType == 2L){
			return false;
		}		
		// Allow all data sources if the allowedDataSources data source type is all of them (-1L);
		if (allowedDataSources == -1L){
			return true;
		}
		
		// Check if the data source is in the list of allowable data sources and return the result.
		return ((allowedDataSources & dataSourceType) == dataSourceType);
	}
    
    
    /**
     * Adds the data source column reference to the valueItem attribute (stores the actual DataSourceColumnInterface 
     * instance for later use by the binder.
     *
     * 
     * @param values
     */
    private void addDataSourceInfo(Collection values) {
    	Iterator iter = values.iterator();
    	while(iter.hasNext()) {
	        ValueItem vi = (ValueItem) iter.next();
	        vi.setAttribute(DATA_SOURCE_COLUMN, vi.getValue());
	        
    	}
    }
    

    public Object getValues(Locale theLocale, int theFirstRecord, int theMaxRecords) throws ValueProviderException {
    	if (valueProviders != null) {
    		// Fills the cache on first use. A negative theMaxRecords returns everything from
    		// theFirstRecord to the end. For example, with 10 values, first 8 and max 5, the
    		// sublist is 8 to 10.
    		if (this.values == null) {
                getValues(theLocale);
            }
    		if (this.values != null) {
    			int size = this.values.size();
    			if ( theMaxRecords < 0) {
                    return this.values.subList(theFirstRecord, size);
                }
    			return this.values.subList(theFirstRecord, Math.min(theFirstRecord+ theMaxRecords, size));
    		}
    	}
    	return Collections.EMPTY_LIST;
    }

    public DataTypeInterface getDataType() throws ValueProviderException {
    	return DataSourceColumnType.DEFAULT_INSTANCE;
    }

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	
	public Object getValues(Locale locale, ValueType type)
			throws ValueProviderException {
		//TODO: implement this.
		return getValues(locale);
	}
	
	public Object getValues(Locale theLocale, ValueType type, int theFirstRecord, int theMaxRecords) throws ValueProviderException {
    	//TODO: implement this
		return getValues(theLocale);
    }

}
