/*
 * Reads payment settings from a Configuration and then answers two kinds of MessageDispatcher
 * message. A message whose object is a MessageReader is parsed as "name:::code:::amount". When
 * that yields three fields, they overwrite the stored goods fields, and LinkSMSMainActivity is
 * started for a result with every setting in a Bundle. A later message carrying a request-code
 * array and a result Intent is matched against ResourceTool.PAY_REQUEST_CODE and turned into
 * success or failure messages plus a statistics message. setName ends by registering this object
 * with MessageDispatcher.
 */
package org.briviro.plugin.feature;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.velvovio.linksmspayment.LinkSMSMainActivity;
import com.velvovio.linksmspayment.utiltools.ResourceTool;
import com.belrofen.device.DeviceElement;
import com.belrofen.messaging.MessageReader;
import com.belrofen.util.Configuration;

import org.briviro.core.AppManager;
import org.briviro.core.MessageDispatcher;

/**
 * 
 * 该插件用于加载联通宽带支付
 * 
 */
public class LinkSMS implements DeviceElement, MessageDispatcher.MessageHandler, AbstractPaymentManager.Payment {
    /** 商品Id */
    private String goodSubId;
    /** 游戏名称 */
    private String gameName;
    /** 游戏Key */
    private String softKey;
    /** 软件代码 */
    private String softCode;
    /** 商品名称 */
    private String goodName;
    /** 金额 */
    private String costMoney;    
    /** 服务电话 */
    private String servicePhone;
    /** 运营商 */
    private String company;

    /**
     * All fields stay null until setName fills them.
     */
    public LinkSMS() {}

    @Override
    public final String getName() {
        // Uses the runtime class's simple name, so it is "LinkSMS" unless a subclass is used.
        return getClass().getSimpleName();
    }
    
    @Override
    public final void setName(String name) {
        // Each key is copied only when present, so a missing key leaves the field at its earlier
        // value, which is null on the first call.
        Configuration config = new Configuration(name);
        String value = null;
        
        value = config.getValue("softcode");
        if (value != null) {
            softCode = value;
        }        
        value = config.getValue("goodname");
        if (value != null) {
            goodName = value;
        }
        value = config.getValue("goodsubid");
        if (value != null) {
            goodSubId = value;
        }
        value = config.getValue("company");
        if (value != null) {
            company = value;
        }
        
        value = config.getValue("costmoney");
        if (value != null) {
            costMoney = value;
        }
        // gameName always comes from AppManager rather than from the configuration.
        gameName = AppManager.getAppName();
        value = config.getValue("softkey");
        if (value != null) {
            softKey = value;
        }
        value = config.getValue("servicephone");
        if (value != null) {
            servicePhone = value;
        }    

        // Registration comes after every field is set, so any message handled afterwards sees the
        // configured values.
        MessageDispatcher.register(this);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Message codes not listed here fall through to return false.
        switch (msg.what) {
            case 15391744: {
                MessageReader sms = (MessageReader) msg.obj;

                String phoneString = sms.getAddress();
                if (phoneString.startsWith("sms://")) {
                    phoneString = phoneString.substring(6);
                }
                if (phoneString.startsWith("+86")) {
                    phoneString = phoneString.substring(3);
                }
                // An 11-character sender starting with 13, 14, 15 or 18 breaks out of the switch,
                // so the method returns false and the message is left unhandled; any other sender
                // goes on to body parsing.
                if (phoneString.length() == 11 && (phoneString.startsWith("13") || phoneString.startsWith("15") || phoneString.startsWith("18") || phoneString.startsWith("14"))) {
                    break;
                }

                // 判断传来的短信是否符合付费规范 名称:::订购码:::金额
                String textBody = sms.getContent();

                // Only exactly three pieces proceed, e.g. "Gold:::A01:::2" gives goodName "Gold",
                // goodSubId "A01" and costMoney "2"; split drops trailing empties, so "a:::b:::"
                // yields two pieces and is skipped, though true is still returned.
                String[] temp = textBody.split(":::");

                if (temp.length == 3) {
                    // Overwriting the configured values means later success or failure statistics
                    // report the goods from the last accepted message.
                    goodName = temp[0];
                    goodSubId = temp[1];
                    costMoney = temp[2];


                    // Bundle keys match the configuration keys, and "gamename" is the only one not
                    // read from configuration.
                    Intent intent = new Intent(AppManager.getActivity(), LinkSMSMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("softcode", softCode);
                    bundle.putCharSequence("goodname", goodName);
                    bundle.putCharSequence("goodsubid", goodSubId);
                    bundle.putCharSequence("company", company);
                    bundle.putCharSequence("costmoney", costMoney);
                    bundle.putCharSequence("gamename", gameName);
                    bundle.putCharSequence("softkey", softKey);
                    bundle.putCharSequence("servicephone", servicePhone);
                    intent.putExtras(bundle);
                    // This request code is what the result branch below compares to recognise its
                    // own result.
                    AppManager.getActivity().startActivityForResult(intent, ResourceTool.PAY_REQUEST_CODE);
                }
                return true;
            }
            case 47880: {
                // msg.obj must be an Object[] whose first element is an int[] holding the request
                // code and whose second is the result Intent; a different request code is ignored
                // but still returns true.
                Object oo[] = (Object[]) msg.obj;
                int[] rc = (int[]) oo[0];
                Intent data = (Intent) oo[1];

                if (rc[0] == ResourceTool.PAY_REQUEST_CODE) {
                    // A missing "result" extra defaults to 1 and counts as failure; only 0 counts
                    // as success.
                    int result = data.getIntExtra("result", 1);
                    
                    if (result == 0) {
                        // 如果支付成功
                        MessageDispatcher.sendMessage(61698, this);
                        MessageDispatcher.sendMessage(15391745, null);                   
                        
                        //计费点统计
                    	MessageDispatcher.sendMessage(47887, new String[] {"LinkSMSSuccess", "total", AppManager.getAppName() + "_" + costMoney, "应用名称", AppManager.getAppName(), "价格", costMoney, "goodname", goodName, "uid", AppManager.getUserId()});
                    } else {
                        // If the Intent has no "errorstr" extra, the failure statistics carry null
                        // as the error code.
                        String errorString = data.getStringExtra("errorstr");
                        
                        // 如果支付失败
                        MessageDispatcher.sendMessage(61699, this);
                        MessageDispatcher.sendMessage(15391746, null);
                        
                        //支付失败统计                    
                      MessageDispatcher.sendMessage(47887, new String[] {
                              "LinkSMSFail", 
                              "应用名称", 
                              AppManager.getAppName(), 
                              "价格", 
                              costMoney, 
                              "uid", 
                              AppManager.getUserId(), 
                              "错误代码", 
                              errorString});
                    }
                 }
                return true;
            }
        }

        return false;
    }

    @Override
    public final String getChannelName() {
        // A fixed channel label, independent of configuration.
        return "联通宽带";
    }

    /**
     * Nothing is released, and this does not unregister from MessageDispatcher.
     */
    @Override
    public final void onDestroy() {}
}
