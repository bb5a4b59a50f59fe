package com.ss.android.topic.wenda.convert;

import java.io.IOException;
import java.util.Map;

import retrofit2.ac;
import retrofit2.b_2;
import retrofit2.d;

/**
 * Wraps a call that yields ENTITY and exposes it as a call that yields MODEL, running convert on
 * each result.
 */
public abstract class ConvertingLoader<ENTITY,MODEL> implements b_2 <MODEL>{

    private d<ENTITY> delegateCallback;
    private b_2<ENTITY> delegate;
    protected boolean initialLoad;

    protected String url;
    protected Map<String, String> params;
    protected d<MODEL> callback;

    public ConvertingLoader(boolean initialLoad, String url, Map<String, String> params,
                            d<MODEL> callback){

        this.url = url;
        // createDelegate runs while the constructor is still executing, so subclass fields are not
        // yet set when it is called.
        this.delegate = createDelegate(initialLoad,url,params);
        // This callback is used by enqueue(); b() wraps whatever callback it is given.
        this.delegateCallback = wrapCallback(callback);
    }

    public abstract b_2<ENTITY> createDelegate(boolean initialLoad, String url, Map<String, String> params);

    public abstract MODEL convert(ENTITY entity);

    @Override
    public ac<MODEL> a() throws IOException {
        ac<MODEL> response = null;
        // With no delegate, a() returns null and b() and c() do nothing.
        if(delegate != null){
            ac<ENTITY> delegateResponse = delegate.a();
            // The converted value is paired with the delegate's second value, so only the first
            // value changes type.
            response = ac.a(convert(delegateResponse.d()),delegateResponse.a());
        }
        return response;
    }

    /**
     * A null map yields an empty builder, and entries are added in the map's iteration order.
     */
    protected retrofit2.b.a buildParams(Map<String, String> params) {
        retrofit2.b.a a = new retrofit2.b.a();
        if(params != null){
            for(Map.Entry<String,String> entry: params.entrySet()){
                a.a(entry.getKey(),entry.getValue());
            }
        }
        return a;
    }

    public d<ENTITY> wrapCallback(d<MODEL> callback){
        return new ConvertingCallback<ENTITY,MODEL>(this, callback);
    }

    public void enqueue() {
        if(delegate != null){
            delegate.b(delegateCallback);
        }
    }

    @Override
    public void b(d<MODEL> callback) {
        if(delegate != null){
            d<ENTITY> bCallback = wrapCallback(callback);
            delegate.b(bCallback);
        }
    }

    @Override
    public void c() {
        if(delegate != null){
            delegate.c();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return e();
    }

    /**
     * Reports true when there is no delegate.
     */
    @Override
    public boolean d() {
        if(delegate != null){
            return  delegate.d();
        }
        return true;
    }

    @Override
    public b_2<MODEL> e() {
        return new ClonedLoader(initialLoad,url,params,callback);
    }

    // Inner class so that the enclosing loader is already set when the super constructor calls createDelegate.
    class ClonedLoader extends ConvertingLoader<ENTITY, MODEL> {
        ClonedLoader(boolean initialLoad, String url, Map<String, String> params, d<MODEL> callback) {
            super(initialLoad,url,params,callback);
        }

        @Override
        public MODEL convert(ENTITY entity) {
            return ConvertingLoader.this.convert(entity);
        }

        @Override
        public b_2<ENTITY> createDelegate(boolean initialLoad, String url, Map<String, String> params) {
            return ConvertingLoader.this.createDelegate(initialLoad,url,params);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.e();
        }
    }
}
