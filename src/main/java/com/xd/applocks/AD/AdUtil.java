/*
 * Fetches the AppInfo record through RetrofitADHttpClient and ADService, hands it to an optional
 * completion listener, then saves its link, insert-icon URL and splash-icon URL into PrefUtil
 * under the Constant keys. One shared instance is used. Callers should set the listener with
 * setOnTaskCompleteListener, which returns the instance for chaining, before the response arrives;
 * otherwise the data is only stored.
 */
package com.xd.applocks.AD;

import android.content.Context;
import android.util.Log;

import com.xd.applocks.utils.PrefUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdUtil {

    private Context mContext;//上下文对象
    ITaskComplete mListener;

    /**
     * Holds the single shared instance; the JVM creates it when this nested class is first loaded,
     * which happens on the first getInstance call.
     */
    public static class AdUtilViewHolder {
        public static AdUtil instance = new AdUtil();
    }

    public static AdUtil getInstance() {
        return AdUtil.AdUtilViewHolder.instance;
    }
    public AdUtil setOnTaskCompleteListener(ITaskComplete listener) {
        this.mListener = listener;
        return this;
    }

    public void init(Context context){
        this.mContext = context;
    }
    //加载数据
    public void loadAd() {
        // The request runs asynchronously. A failure is only logged, so neither the listener nor
        // the stored preferences change on error.
        RetrofitADHttpClient.getInstance().doGet(ADService.class).getAD().enqueue(new Callback<AppInfo>() {
            @Override
            public void onFailure(Call<AppInfo> call, Throwable t) {
                Log.i("---", "--response-" + t.getMessage());
            }

            @Override
            public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {
                AppInfo data =  response == null?null:response.body();
                // The listener runs before the preferences are written, so if it reads them it
                // still sees the previously stored URLs.
                if (mListener != null && data != null){
                    mListener.onTaskComplete(data);
                }

                if (data != null){
                    PrefUtil.getInstance().putString(Constant.URL, data.getUrl());
                    PrefUtil.getInstance().putString(Constant.INSERT, data.getInsertIcon().getUrl());
                    PrefUtil.getInstance().putString(Constant.SPLASH, data.getSplashIcon().getUrl());
                }

            }
        });
    }

    public interface ITaskComplete {
        void onTaskComplete(AppInfo data);
    }
}
