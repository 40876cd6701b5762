/*
 * Robolectric test that seeds the UserData singleton and checks that UserDetailActivity shows the
 * nickname, the id and a VIP label that depends on vipLevel and vipDayRemain.
 */
package com.brivotra.wd.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.brivotra.wd.R;
import com.lib.wd.bean.UserData;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    /**
     * Puts the shared singleton back to defaults so values set here do not leak into other tests.
     */
    @After
    public void resetUser() {
        UserData user = UserData.getInstance();
        user.setUserId(0);
        user.setUserNickName(null);
        user.setVipLevel(0);
        user.setVipDayRemain(0);
    }

    private static String text(UserDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersNicknameIdAndVipState() {
        UserData user = UserData.getInstance();
        user.setUserId(42);
        user.setUserNickName("小明");
        UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        assertEquals("昵称：小明", text(a, R.id.tv_nickname));
        assertEquals("ID：42", text(a, R.id.tv_user_id));
        assertEquals("非会员", text(a, R.id.tv_vip));

        user.setVipLevel(1);
        user.setVipDayRemain(30);
        // Builds a new activity after changing VIP state, because the one already built is not
        // asserted to pick up the change. With level 1 and 30 days left, the label reads
        // "会员，剩余30天".
        a = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        assertEquals("会员，剩余30天", text(a, R.id.tv_vip));
    }
}
