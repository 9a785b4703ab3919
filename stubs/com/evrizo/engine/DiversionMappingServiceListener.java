// Stand-in for the telephony engine (com.evrizo.engine, absent): the callbacks of the diversion mapping service; each does nothing unless overridden.
package com.evrizo.engine;

public class DiversionMappingServiceListener {
    public void OnDiversionsUpdated(Diversions activityList) {
    }

    public void OnQueryDiversionsMapping(RequestStatus rs, OperationResult or) {
    }

    public void OnSetDiversionsMapping(RequestStatus rs, OperationResult or) {
    }
}
