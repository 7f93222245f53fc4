/*
 * Answers inline with app details: package name, version code and version name from a fresh
 * AppBundleEntity, plus the Noah client's error code when it has one.
 */
package jp.dorravel.smartnovel.common.api.native_call.call;

import java.util.Map;

import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponseInfo;
import jp.dorravel.smartnovel.common.business.ModelLocator;
import jp.dorravel.smartnovel.common.business.model.entity.AppBundleEntity;

public class NativeCallInfo extends NativeCall {

    public NativeCallInfo() {
        super(false, false);
    }

    @Override
    public void validate(Map params) {

    }

    @Override
    public NativeCallResponse handle(Map params) {
        return createResponse(params);
    }

    @Override
    public void performAction(Map params) {

    }

    public NativeCallResponseInfo createResponse(Map<String, String> params) {
        // Uses no request parameters; every value comes from models reached through ModelLocator.
        NativeCallResponseInfo res = new NativeCallResponseInfo();

        AppBundleEntity entity = ModelLocator.getInstance()
                .getAppBundleModel()
                .createEntity();

        res.setPackageName(entity.getPackageName());
        res.setVersionCode(entity.getVersionCode());
        res.setVersionName(entity.getVersionName());


        String errorCode = ModelLocator.getInstance().getNoahClientModel()
                .getClient()
                .getErrorCode();

        // The error code is set only when it is non-null; otherwise the response keeps its default
        // value for that field.
        if(errorCode != null){
            res.setErrorCode(errorCode);
        }

        return res;
    }
}
