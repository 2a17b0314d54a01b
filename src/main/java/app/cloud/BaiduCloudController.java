package app.cloud;

import android.app.Application;
import android.util.Base64;

import com.teltemex.sdk.LogUtils;
import com.nortetec.commonplaysdk.BgsSdk;
import com.nortetec.commonplaysdk.PreLoadListener;
import com.sh.lhcloudphone.baseCloud.callback.CloudResultCallback;
import com.sh.lhcloudphone.baseCloud.callback.StringCallback;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;

import app.sdk.CloudSdkManager;
import app.session.CloudSession;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public class BaiduCloudController extends CloudController {
  private CloudSession sensorSession;
  public static boolean preloaded = false;

  private static void onPreloadResult(int code,String msg) {
    LogUtils.d("SQ_Log","preload so code:"+code+", msg:"+msg);
    if (code == 0) {
      preloaded = true;
    }
  }

  @Override
  public void sendKey(int keyCode) {
    int keyEvent=158;
    switch (keyCode){
      case 0:
        keyEvent=172;
        break;
      case 1:
        keyEvent=158;
        break;
      case 2:
        keyEvent=139;
        break;
      case 3:
        keyEvent=114;
        break;
      case 4:
        keyEvent=115;
        break;
    }
    BgsSdk sdk= CloudSdkManager.getBgsSdk();
    LogUtils.d("SQ_Log","keyCode=="+keyEvent);
    if(sdk!=null) sdk.sendKeyEvent(-1,keyEvent);
  }

  @Override
  public void sendMessage(JSONObject msg) {
    try {
      BgsSdk sdk= CloudSdkManager.getBgsSdk();
      JSONObject json=new JSONObject();
      json.put("action","RspToCloudAppMsg");
      json.put("data",msg);
      String srcMsg=json.toString();
      String message= Base64.encodeToString(srcMsg.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
      LogUtils.d("SQ_Log","sendMsgToCloudApp=-bd-"+srcMsg);
      LogUtils.d("SQ_Log","发送结果--"+sdk.sendTransparentMsgReq(0, message,"com.baidu.cloud.service"));
    }catch (Exception e) {
      // ignore error
    }
  }

  @Override
  public void onSensorShake(int type) {
      LogUtils.d("SQ_Log","sensorShaking-bd="+type);
      if(type==0) {
        if(sensorSession!=null) sensorSession.stop();
        return;
      }else if(type==1) {
        if(sensorSession==null)
          sensorSession=new CloudSession(getReactContext().getApplicationContext(), CloudSdkType.BD);
        sensorSession.start();
        return;
      }
    // 每行：传感器类型标记(4 或 1)，x，y，z
    final float[][] dataOne = {
        {4.0F, 0.30023143F, -0.91352206F, 1.3896775F},
        {1.0F, 7.2152576F, 11.32523F, 0.73340017F},
        {4.0F, 0.5677825F, 0.25640315F, -4.2156096F},
        {1.0F, -6.655337F, 8.502297F, 1.5586249F},
        {1.0F, -22.71387F, -2.3521447F, -4.1955156F},
        {4.0F, -0.8173136F, -0.43492326F, 4.058622F},
        {1.0F, 43.17968F, -2.373082F, -4.7566323F},
        {4.0F, -1.479472F, -1.4437375F, -7.981483F},
        {1.0F, -50.222656F, -0.6562316F, 6.201598F},
        {1.0F, 40.567917F, -5.265107F, -2.09701F},
        {4.0F, 0.114839286F, 1.0121739F, 8.492151F},
        {4.0F, -1.8685818F, -2.179503F, -8.357613F},
        {1.0F, -32.84149F, -2.3150558F, 6.983154F},
        {4.0F, 0.3501682F, 0.18920994F, 7.2101355F},
        {1.0F, 1.8538394F, -8.448159F, 5.3853464F},
        {4.0F, -0.114992F, -0.9770502F, -3.8364263F},
        {1.0F, 0.3786642F, -5.6934223F, -4.121039F},
        {4.0F, -1.9392873F, -0.099568106F, 1.0824213F},
        {1.0F, -30.029625F, -1.6657037F, 13.849657F},
        {4.0F, 1.7778709F, -1.75191F, -0.009620844F},
        {1.0F, 27.08107F, -11.7158575F, -10.618749F},
        {1.0F, -54.883873F, -3.437888F, 23.959333F},
        {4.0F, -4.2311864F, -0.6653654F, -3.252609F},
        {4.0F, 5.1276045F, -1.2652174F, 6.570426F},
        {1.0F, 51.28507F, -20.124237F, -19.24308F},
        {1.0F, -57.886868F, -0.57607204F, 20.47987F},
        {1.0F, 43.87599F, -13.934303F, -8.681759F},
        {4.0F, -3.3375168F, -1.51765F, -7.3710938F},
        {1.0F, -54.712486F, 0.41934216F, 12.137294F},
        {4.0F, 1.8476603F, -0.020921519F, 8.350893F},
        {1.0F, 29.70809F, -13.404293F, 3.2503505F},
        {1.0F, -34.736904F, 1.2415758F, 0.6161518F},
        {4.0F, -0.87427515F, -1.4813046F, -6.4381776F},
        {4.0F, -1.1952754F, -0.12125318F, 3.9286642F},
        {1.0F, 4.5206404F, 4.0414777F, 13.942379F},
        {4.0F, 2.558839F, -0.005803049F, -0.086434886F},
        {1.0F, 1.7440686F, 6.131309F, -6.9729843F}
    };
    try {
        for (int i = 0; i < dataOne.length; i++) {
          float[] row =  dataOne[i];
          int type1 = (int) row[0]==4 ? 0xCC:0xCA; // 204,202
          float[] xyz = new float[]{row[1], row[2], row[3]};
          CloudSdkManager.getBgsSdk().sendSensorData(type1, xyz);
          Thread.sleep(35);
        }
    } catch (Exception e) {
      LogUtils.d("SQ_Log","sensorShaking-err-"+e.getMessage());
    }
  }

  @Override
  public void setStreamConfig(int width, int height, int bitrate, int fps) {
    try {
      CloudSdkManager.getBgsSdk().setStreamConfig(width, height, bitrate, fps);
    }catch (Exception e) {
      // ignore error
    }
  }

  @Override
  public void stopPhone() {
    try {
      CloudSdkManager.getBgsSdk().stopPhone();
    }catch (Exception e) {
      // ignore error
    }
  }

  @Override
  public void copyToRemote(String text, boolean enabled) {
    try {
      String textTot = text + '\u0000';
      BgsSdk sdk= CloudSdkManager.getBgsSdk();
      byte[] bytes = textTot.getBytes(StandardCharsets.UTF_8);
      LogUtils.d("SQ_Log","copyToRemote-clipText-"+textTot+"-autoPaste-"+enabled);
      sdk.copyToRemote(bytes, enabled);
    }catch (Exception e) {
      // ignore error
    }
  }

  @Override
  public void setAudioMuted(boolean on) {
    BgsSdk sdk= CloudSdkManager.getBgsSdk();
    if(sdk!=null) sdk.audioPauseOrResume(!on);
  }

  @Override
  public void pause() {
    try {
      CloudSdkManager.getBgsSdk().pause();
    }catch (Exception e) {
      // ignore error
    }
  }

  @Override
  public void preload() {
    if (preloaded) {
      LogUtils.d("SQ_Log","Already preloaded successfully, skip.");
      return;
    }
    HashMap<String, Object> config1 = new HashMap<String, Object>();

    config1.put("preLoadListener", (PreLoadListener) (code, msg) -> {
      onPreloadResult(code, msg);
    });
    BgsSdk.preLoad((Application)getReactContext().getApplicationContext(), config1);
  }

  @Override
  public void resume() {
    try {
      CloudSdkManager.getBgsSdk().resume();
    }catch (Exception e) {
      // ignore error
    }
  }

  @Override
  public void uploadFile(JSONObject cmd) {}

  @Override
  public void cancelUploadFile(JSONObject cmd, StringCallback callback) {}

  @Override
  public void release() {}

  @Override
  public void init(JSONObject cmd, CloudResultCallback callback) {}

  @Override
  public void launchApp(String msg) {}
}
