// Stand-in for the telephony engine (com.evrizo.engine, absent): the SDK's activity diversion mapping service.
package com.evrizo.engine.sdk;

import java.util.List;

public interface DiversionMappingService {
    void AddDiversionMappingListener(DiversionMappingServiceListener listener);

    List<DiversionMapping> GetDiversions();

    void QueryDiversions(String opaque, String token, String sessionId, String tokenType);

    void RemoveDiversionMappingListener(DiversionMappingServiceListener listener);

    void SetDiversions(String opaque, String token, String sessionId, String tokenType, List<DiversionMapping> mappings);
}
