package unnamed;

public final class FirstDayOfWeekFetcher implements StreamSource<Object> {
    public final RetryPolicyFactory owner;

    public FirstDayOfWeekFetcher(RetryPolicyFactory retryPolicyFactory) {
        this.owner = retryPolicyFactory;
    }

    @Override
    public final void subscribe(StreamEmitter<Object> emitter) {
        // Each subscription enqueues a new request to baseUri/firstDayOfWeek. Both listeners
        // finish the same emitter.
        String url = RetryPolicyFactory.Endpoints.baseUri().buildUpon().appendPath("firstDayOfWeek").build().toString();
        ((HttpRequestQueue) this.owner.queue).enqueue(new ApiRequest(0, url, new FirstDayOfWeekResponseListener(emitter), new FirstDayOfWeekErrorListener(emitter)));
    }
}
