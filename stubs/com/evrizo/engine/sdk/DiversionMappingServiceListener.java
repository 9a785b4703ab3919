// Stand-in for the telephony engine (com.evrizo.engine, absent): the SDK callbacks of the activity diversion mapping service.
package com.evrizo.engine.sdk;

import java.util.List;

public interface DiversionMappingServiceListener {
    void OnDiversionsUpdated(List<DiversionMapping> mappings);

    void OnQueryDiversionsMapping(DiversionService.DiversionRequestStatus status, OperationResult result);

    void OnSetDiversionsMapping(DiversionService.DiversionRequestStatus status, OperationResult result);
}
