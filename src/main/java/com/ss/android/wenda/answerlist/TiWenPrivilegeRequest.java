/*
 * Describes the call to the user askprivilege endpoint and maps its TiWenPrivilegeEntity to a
 * TiWenPrivilegeResponse. The base class receives the path and parameters. createDelegate builds
 * the raw network call, and convert does the mapping.
 */
package com.ss.android.wenda.answerlist;

import com.ss.android.topic.ApiFactory;
import com.ss.android.topic.wenda.convert.ConvertingLoader;
import com.ss.android.wenda.IWendaApi;
import com.ss.android.wenda.entity.TiWenPrivilegeEntity;
import com.ss.android.wenda.entity.TiWenPrivilegeResponse;
import com.ss.android.wenda.model.EntityConverter;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class TiWenPrivilegeRequest extends ConvertingLoader<TiWenPrivilegeEntity, TiWenPrivilegeResponse> {
    public TiWenPrivilegeRequest(Map<String, String> params, Callback<TiWenPrivilegeResponse> callback) {
        super(false, "/wenda/v1/user/askprivilege/", params, callback);
    }

    /**
     * When get is true, the parameters go as a query map with no body. Otherwise the query is null
     * and buildParams turns them into the body. Returns null if the API instance cannot be
     * created.
     */
    @Override
    public Call<TiWenPrivilegeEntity> createDelegate(boolean get, String url, Map<String, String> params) {
        IWendaApi api = ApiFactory.create("https://api.wenda.example", IWendaApi.class);
        if (api != null) {
            return api.tiWenAskPrivilege(get ? "GET" : "POST", url, get ? params : null, get ? null : buildParams(params));
        }
        return null;
    }

    /**
     * The mapping is done entirely by EntityConverter.
     */
    @Override
    public TiWenPrivilegeResponse convert(TiWenPrivilegeEntity entity) {
        return EntityConverter.toTiWenPrivilegeResponse(entity);
    }
}
