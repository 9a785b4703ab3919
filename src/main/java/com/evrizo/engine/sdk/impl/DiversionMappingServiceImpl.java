/*
 * Adapts the engine's diversion mapping service to the SDK interface. The constructor registers
 * one inner listener on the engine service; each engine callback is converted into SDK types and
 * passed to every registered SDK listener. Reads and writes go the other way, copying between the
 * engine Diversions vector and a List<DiversionMapping>. The listener set is the only state shared
 * between the registration methods and the callbacks.
 */
package com.evrizo.engine.sdk.impl;

import com.evrizo.engine.DiversionMappingServiceListener;
import com.evrizo.engine.Diversions;
import com.evrizo.engine.OperationResult;
import com.evrizo.engine.RequestStatus;
import com.evrizo.engine.sdk.DiversionMapping;
import com.evrizo.engine.sdk.DiversionMappingService;
import com.evrizo.engine.sdk.DiversionService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DiversionMappingServiceImpl implements DiversionMappingService{
    /**
     * SDK listeners to notify; each listener is kept once, with equality decided by the listener's
     * own equals and hashCode.
     */
    private HashSet<com.evrizo.engine.sdk.DiversionMappingServiceListener> diversionMappingServiceListeners = new HashSet<>();
    private com.evrizo.engine.DiversionMappingService mappingService;
    /**
     * The single bridge object registered with the engine service; each callback does no work
     * itself and forwards to the matching notify method.
     */
    private DiversionMappingServiceListener mappingServiceListener = new DiversionMappingServiceListener() {
        @Override
        public void OnDiversionsUpdated(Diversions activityList) {
            notifyOnDiversionsUpdated(activityList);
        }

        @Override
        public void OnQueryDiversionsMapping(RequestStatus rs, OperationResult or) {
            notifyOnQueryDiversionsMapping(rs, or);
        }

        @Override
        public void OnSetDiversionsMapping(RequestStatus rs, OperationResult or) {
            notifyOnSetDiversionsMapping(rs, or);
        }
    };

    public DiversionMappingServiceImpl(com.evrizo.engine.DiversionMappingService mappingService) {
        this.mappingService = mappingService;
        // Registration happens in the constructor, so engine events can arrive before any SDK
        // listener is added; such events meet an empty set and reach no one.
        this.mappingService.AddDiversionMappingListener(mappingServiceListener);
    }

    private void notifyOnDiversionsUpdated(Diversions activityList) {
        // The SDK list is built once, and the same list instance goes to every listener, so a
        // change one listener makes to it is seen by the listeners after it.
        List<DiversionMapping> mappingList = new ArrayList<>();
        for (int i = 0; i < activityList.size(); i ++){
            com.evrizo.engine.DiversionMapping mapping = activityList.get(i);
            mappingList.add(new DiversionMapping(mapping.GetActivityId(), mapping.GetPhoneNumber()));
        }

        for (com.evrizo.engine.sdk.DiversionMappingServiceListener listener : diversionMappingServiceListeners){
            listener.OnDiversionsUpdated(mappingList);
        }
    }

    private void notifyOnQueryDiversionsMapping(RequestStatus rs, OperationResult or) {
        for (com.evrizo.engine.sdk.DiversionMappingServiceListener listener : diversionMappingServiceListeners){
            // Status is mapped by position: rs.swigValue() indexes
            // DiversionRequestStatus.values(), so a value of 2 becomes the third constant. The two
            // enums must therefore keep the same order, and a value past the end throws
            // ArrayIndexOutOfBoundsException.
            listener.OnQueryDiversionsMapping(DiversionService.DiversionRequestStatus.values()[rs.swigValue()],
                                              new OperationResultImpl(or));
        }
    }

    private void notifyOnSetDiversionsMapping(RequestStatus rs, OperationResult or) {
        for (com.evrizo.engine.sdk.DiversionMappingServiceListener listener : diversionMappingServiceListeners){
            listener.OnSetDiversionsMapping(DiversionService.DiversionRequestStatus.values()[rs.swigValue()],
                                              new OperationResultImpl(or));
        }
    }

    @Override
    public void AddDiversionMappingListener(com.evrizo.engine.sdk.DiversionMappingServiceListener listener) {
        // A listener that is already present is ignored, so adding it twice still gives one
        // notification per event.
        if (!diversionMappingServiceListeners.contains(listener)) {
            diversionMappingServiceListeners.add(listener);
        }
    }

    @Override
    public List<DiversionMapping> GetDiversions() {
        List<DiversionMapping> mappingList = new ArrayList<>();
        // Reads the engine's current list synchronously and returns a new copy on each call.
        Diversions activityList = mappingService.GetDiversions();
        for (int i = 0; i < activityList.size(); i ++){
            com.evrizo.engine.DiversionMapping mapping = activityList.get(i);
            mappingList.add(new DiversionMapping(mapping.GetActivityId(), mapping.GetPhoneNumber()));
        }

        return mappingList;
    }

    @Override
    public void QueryDiversions(String opaque, String token, String sessionId, String tokenType) {
        // Arguments pass through unchanged; the outcome arrives later through
        // OnQueryDiversionsMapping.
        mappingService.QueryDiversions(opaque, token, sessionId, tokenType);
    }

    @Override
    public void RemoveDiversionMappingListener(com.evrizo.engine.sdk.DiversionMappingServiceListener listener) {
        // Removing a listener that was never added leaves the set unchanged.
        diversionMappingServiceListeners.remove(listener);
    }

    @Override
    public void SetDiversions(String opaque, String token, String sessionId, String tokenType, List<DiversionMapping> mappings) {
        // Each SDK mapping is copied into a new engine DiversionMapping; an empty list sends an
        // empty Diversions. The outcome arrives later through OnSetDiversionsMapping.
        Diversions mapV1 = new Diversions();
        for (DiversionMapping mapping : mappings){
            mapV1.add(new com.evrizo.engine.DiversionMapping(mapping.GetActivityId(), mapping.GetPhoneNumber()));
        }
        mappingService.SetDiversions(opaque, token, sessionId, tokenType, mapV1);
    }
}
