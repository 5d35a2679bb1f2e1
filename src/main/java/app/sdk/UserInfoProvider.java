package app.sdk;

import com.quatetia.sdk.SdkUser;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in account, saved in ConfigStore so that it outlives the app. */
public class UserInfoProvider {
    private static final UserInfoProvider INSTANCE = new UserInfoProvider();

    public static UserInfoProvider getInstance() {
        return INSTANCE;
    }

    /** Null when nobody is signed in. */
    public SdkUser getUser() {
        String saved = ConfigStore.getString("user");
        if (saved == null || saved.isEmpty()) {
            return null;
        }
        try {
            return new SdkUser(new JSONObject(saved));
        } catch (JSONException e) {
            LogUtil.log("saved user unreadable: " + e.getMessage());
            return null;
        }
    }

    public void setUser(SdkUser user) {
        ConfigStore.putString("user", user == null ? "" : user.toJSONString());
    }

    /** The signed-in account id, "" if none. */
    public String getUserId() {
        SdkUser user = getUser();
        return user == null ? "" : user.getAccountId();
    }
}
