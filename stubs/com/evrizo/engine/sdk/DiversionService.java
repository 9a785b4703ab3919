// Stand-in for the telephony engine (com.evrizo.engine, absent): the diversion request states, in the order of com.evrizo.engine.RequestStatus.
package com.evrizo.engine.sdk;

public interface DiversionService {
    enum DiversionRequestStatus { Success, Failed, Unauthorized }
}
