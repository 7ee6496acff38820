// Stand-in for the business-query service: a data model that was built from a business query.
package com.ralnoro.iquery.intelligentquery;

import com.ralnoro.iquery.metadata.business.BusinessQuery;

/**
 * Implemented by models that are built from a business query, so views can reach the query.
 */
public interface BusinessQueryProviderInterface {

    BusinessQuery getBusinessQuery();
}
