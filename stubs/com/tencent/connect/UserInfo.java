// Stand-in for Tencent QQ Connect's user data (com.tencent.connect.UserInfo): nothing signs in here.
package com.tencent.connect;

public class UserInfo {
}
