/*
 * Presents a Call on a raw entity type as a Call on a converted model. Subclasses supply the
 * entity call through createDelegate and the mapping through convert. Every Call method forwards
 * to the delegate, converting bodies either synchronously in execute or through
 * ConvertingCallback. Cloning builds a ClonedLoader from the same inputs, which obtains a fresh
 * delegate from this loader's createDelegate.
 */
package com.ss.android.topic.wenda.convert;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.mime.FormUrlEncodedTypedOutput;

public abstract class ConvertingLoader<ENTITY,MODEL> implements Call<MODEL>{

    private Callback<ENTITY> delegateCallback;
    private Call<ENTITY> delegate;
    protected boolean initialLoad;

    protected String url;
    protected Map<String, String> params;
    protected Callback<MODEL> callback;

    public ConvertingLoader(boolean initialLoad, String url, Map<String, String> params,
                            Callback<MODEL> callback){

        this.initialLoad = initialLoad;
        this.url = url;
        this.params = params;
        this.callback = callback;
        // createDelegate runs inside this constructor, before any subclass field initializers. An
        // implementation must therefore rely only on its arguments, not on subclass fields.
        this.delegate = createDelegate(initialLoad,url,params);
        // This callback is used by enqueue(); enqueue(callback) wraps whatever callback it is given.
        this.delegateCallback = wrapCallback(callback);
    }

    /**
     * May return null.
     */
    public abstract Call<ENTITY> createDelegate(boolean initialLoad, String url, Map<String, String> params);

    public abstract MODEL convert(ENTITY entity);

    @Override
    public Response<MODEL> execute() throws IOException {
        Response<MODEL> response = null;
        // With no delegate, execute() returns null and enqueue() and cancel() do nothing.
        if(delegate != null){
            Response<ENTITY> delegateResponse = delegate.execute();
            // Runs the delegate synchronously and wraps the converted body, with the delegate's
            // raw response, as a success.
            response = Response.success(convert(delegateResponse.body()),delegateResponse.raw());
        }
        return response;
    }

    /**
     * Turns each map entry into a form field. A null map yields an empty form.
     */
    protected FormUrlEncodedTypedOutput buildParams(Map<String, String> params) {
        FormUrlEncodedTypedOutput a = new FormUrlEncodedTypedOutput();
        if(params != null){
            for(Map.Entry<String,String> entry: params.entrySet()){
                a.addField(entry.getKey(),entry.getValue());
            }
        }
        return a;
    }

    public Callback<ENTITY> wrapCallback(Callback<MODEL> callback){
        return new ConvertingCallback<ENTITY,MODEL>(this, callback);
    }

    public void enqueue() {
        if(delegate != null){
            // Uses the callback supplied at construction.
            delegate.enqueue(delegateCallback);
        }
    }

    @Override
    public void enqueue(Callback<MODEL> callback) {
        if(delegate != null){
            // Each call wraps the given callback anew, leaving the constructor's callback
            // untouched.
            Callback<ENTITY> bCallback = wrapCallback(callback);
            delegate.enqueue(bCallback);
        }
    }

    @Override
    public void cancel() {
        if(delegate != null){
            delegate.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        if(delegate != null){
            return  delegate.isCanceled();
        }
        // With no delegate the loader counts as canceled.
        return true;
    }

    @Override
    public Call<MODEL> clone() {
        // The clone gets a fresh delegate from this loader's createDelegate and keeps the same
        // callback.
        return new ClonedLoader(initialLoad,url,params,callback);
    }

    @Override
    public boolean isExecuted() {
        return delegate != null && delegate.isExecuted();
    }

    @Override
    public Request request() {
        return delegate != null ? delegate.request() : null;
    }

    @Override
    public Timeout timeout() {
        // With no delegate the loader reports no timeout.
        return delegate != null ? delegate.timeout() : Timeout.NONE;
    }

    // Inner class so that the enclosing loader is already set when the super constructor calls createDelegate.
    class ClonedLoader extends ConvertingLoader<ENTITY, MODEL> {
        /**
         * Forwards conversion and delegate creation to the enclosing loader. A clone of a clone
         * therefore resolves back through each enclosing loader.
         */
        ClonedLoader(boolean initialLoad, String url, Map<String, String> params, Callback<MODEL> callback) {
            super(initialLoad,url,params,callback);
        }

        @Override
        public MODEL convert(ENTITY entity) {
            return ConvertingLoader.this.convert(entity);
        }

        @Override
        public Call<ENTITY> createDelegate(boolean initialLoad, String url, Map<String, String> params) {
            return ConvertingLoader.this.createDelegate(initialLoad,url,params);
        }

        @Override
        public Call<MODEL> clone() {
            // Runs the enclosing class's clone with this instance as the new clone's enclosing
            // loader.
            return super.clone();
        }
    }
}
