package com.garvarex.shivsena.ui;

import com.garvarex.shivsena.util.UserPrefs;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The members' wall, shown as WallActivity shows the public one, for the member id stored after
 * OTP validation.
 */
public class PersonalWall extends WallActivity {

    public PersonalWall() {
        wallType = 2;
        title = "Personal Wall";
        postsUrl = "http://app.example/politician/index.php/api/getPersonalPost";
        postTable = "secret_wall";
        lastIdTable = "ptblast";
    }

    @Override
    protected List<NameValuePair> getRequestParams(String lastId) {
        List<NameValuePair> params = super.getRequestParams(lastId);
        params.add(0, new BasicNameValuePair("memberId", new UserPrefs(this).getSecretId()));
        return params;
    }
}
