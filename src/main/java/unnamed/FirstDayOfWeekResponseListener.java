package unnamed;

public final class FirstDayOfWeekResponseListener implements com.android.volley.d.b {
    public final StreamEmitter emitter;

    public FirstDayOfWeekResponseListener(StreamEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object response) {
        String str = (String) response;
        // The raw string is emitted as the only item, then the stream completes. No parsing
        // happens here.
        this.emitter.onNext(str);
        Logger2.debug("EventsManager", "getFirstDayOfWeek " + str);
        this.emitter.onComplete();
    }
}
