/*
 * Declares the calls the Unity side makes into the platform SDK layer. String arguments carry JSON
 * or ids, and GetToken, LaunchAppMarket and GetSystemLocale return strings; SDKBase implements it.
 */
package com.beldedex.td.sdk;

public interface SDKBaseInterface {
    void SDKInit(String sInitStr);
    void Login(String JsonInfo);
    void LoginSuccessed(String UserName);
    void QueryProducts(String productIds);
    void Pay(String productInfo);
    void CheckOrderStatus();
    void Logout();
    void CompleteOrder(String orderInfo);
    void SubmitRoleData(String roleData);
    void OpenBBS();
    void AppExit();
    void OpenService();
    void OpenPrivacy();
    void OpenChildPrivacy();
    void DeleteAccount(String UserName);
    String LaunchAppMarket();
    String GetSystemLocale();
    void RestartApp();
    String GetToken();
}
