/*
 * Abstract base Application that sets up third-party services and shared state in onCreate, before
 * any activity runs. It configures Baidu statistics and JPush and resets the static mid and
 * wxCode. It also fills nine topic maps whose keys are subject names, all starting as false, and
 * creates an empty mapResult. Getters hand out the live maps and setters replace them, so every
 * caller reading through this object sees the same flags. Last, it prepares the reader library:
 * AsyncTask is loaded, then the config shadow, the image manager and ZLAndroidLibrary are created.
 */
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;

import java.util.HashMap;

import org.geometerplus.android.fbreader.config.ConfigShadow;
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageManager;

public abstract class ZLAndroidApplication extends Application {

    /**
     * Returns the library instance built at the end of onCreate; it is null if called before that
     * point.
     */
    final public ZLAndroidLibrary library() {
        return myLibrary;
    }

    private ZLAndroidLibrary myLibrary;

    /**
     * Each map is keyed by a topic name and holds one Boolean per topic, all false after onCreate.
     * HashMap keeps no insertion order, so iterating a map does not follow the order of the put
     * calls.
     */
    private HashMap<String, Boolean> mapLaw;
    private HashMap<String, Boolean> mapEconomy;
    private HashMap<String, Boolean> mapEducation;
    private HashMap<String, Boolean> mapHistory;
    private HashMap<String, Boolean> mapLiterature;
    private HashMap<String, Boolean> mapBroadcast;
    private HashMap<String, Boolean> mapPhilosophy;
    private HashMap<String, Boolean> mapPolitic;
    private HashMap<String, Boolean> mapOther;
    /**
     * Starts empty in onCreate, unlike the topic maps above it.
     */
    private HashMap<String, Boolean> mapResult;

    /**
     * mid is static, so the whole process shares it rather than this instance owning it; onCreate
     * resets it to 0.
     */
    public static int getMid() {
        return mid;
    }

    public static void setMid(int mid) {
        // Writes the shared static, so every later getMid in the same process sees the new value.
        ZLAndroidApplication.mid = mid;
    }

    private static int mid;

    /**
     * Returns the live map, so a change made by one caller is seen by every later caller. The
     * matching setters replace the map for everyone.
     */
    public HashMap<String, Boolean> getMapLaw() {
        return mapLaw;
    }

    public void setMapLaw(HashMap<String, Boolean> mapLaw) {
        this.mapLaw = mapLaw;
    }

    public HashMap<String, Boolean> getMapEconomy() {
        return mapEconomy;
    }

    public void setMapEconomy(HashMap<String, Boolean> mapEconomy) {
        this.mapEconomy = mapEconomy;
    }

    public HashMap<String, Boolean> getMapEducation() {
        return mapEducation;
    }

    public void setMapEducation(HashMap<String, Boolean> mapEducation) {
        this.mapEducation = mapEducation;
    }

    public HashMap<String, Boolean> getMapHistory() {
        return mapHistory;
    }

    public void setMapHistory(HashMap<String, Boolean> mapHistory) {
        this.mapHistory = mapHistory;
    }

    public HashMap<String, Boolean> getMapLiterature() {
        return mapLiterature;
    }

    public void setMapLiterature(HashMap<String, Boolean> mapLiterature) {
        this.mapLiterature = mapLiterature;
    }

    public HashMap<String, Boolean> getMapBroadcast() {
        return mapBroadcast;
    }

    public void setMapBroadcast(HashMap<String, Boolean> mapBroadcast) {
        this.mapBroadcast = mapBroadcast;
    }

    public HashMap<String, Boolean> getMapPhilosophy() {
        return mapPhilosophy;
    }

    public void setMapPhilosophy(HashMap<String, Boolean> mapPhilosophy) {
        this.mapPhilosophy = mapPhilosophy;
    }

    public HashMap<String, Boolean> getMapPolitic() {
        return mapPolitic;
    }

    public void setMapPolitic(HashMap<String, Boolean> mapPolitic) {
        this.mapPolitic = mapPolitic;
    }

    public HashMap<String, Boolean> getMapOther() {
        return mapOther;
    }

    public void setMapOther(HashMap<String, Boolean> mapOther) {
        this.mapOther = mapOther;
    }

    public HashMap<String, Boolean> getMapResult() {
        return mapResult;
    }

    public void setMapResult(HashMap<String, Boolean> mapResult) {
        this.mapResult = mapResult;
    }
    /**
     * Kept as a field, so the ConfigShadow built in onCreate lives as long as the application
     * does.
     */
    private ConfigShadow myConfig;

    /**
     * Like mid, wxCode is static and is set to the string "0" when the application starts.
     */
    public static String getWxCode() {
        return wxCode;
    }

    public static void setWxCode(String wxCode) {
        ZLAndroidApplication.wxCode = wxCode;
    }

    private static String wxCode;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TAG", "添加数据了吗？");
        /**
         * 备注：初始化百度的统计服务.
         */
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        /**
         * 备注：初始化极光推送.
         */
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Both statics are reset on every process start, so values set in an earlier process are
        // not kept.
        wxCode = "0";
        mid = 0;
        /**
         * 备注：初始化几个分类所需要的动态数据.
         */
        mapLaw = new HashMap<>();
        mapEconomy = new HashMap<>();
        mapEducation = new HashMap<>();
        mapHistory = new HashMap<>();
        mapLiterature = new HashMap<>();
        mapBroadcast = new HashMap<>();
        mapPhilosophy = new HashMap<>();
        mapPolitic = new HashMap<>();
        mapOther = new HashMap<>();
        mapResult = new HashMap<>();
        // Entries per map: law 7, economy 25, education 25, history 8, literature 9, broadcast 7,
        // philosophy 8, politic 23, other 3. The keys within each map are distinct, so no put
        // overwrites an earlier one.
        mapLaw.put("法理学、法史学", false);
        mapLaw.put("宪法学、行政法学", false);
        mapLaw.put("民商法学", false);
        mapLaw.put("经济法学、劳动法学", false);
        mapLaw.put("刑事法学", false);
        mapLaw.put("诉讼法学、司法制度", false);
        mapLaw.put("国际法学", false);
        mapEconomy.put("高新技术产业化", false);
        mapEconomy.put("国民经济管理", false);
        mapEconomy.put("财务与会计", false);
        mapEconomy.put("人力资源开发与管理", false);
        mapEconomy.put("劳动经济与劳动关系", false);
        mapEconomy.put("统计与精算", false);
        mapEconomy.put("区域与城市经济", false);
        mapEconomy.put("理论经济学", false);
        mapEconomy.put("社会主义经济理论与实践", false);
        mapEconomy.put("物流管理", false);
        mapEconomy.put("农业经济研究", false);
        mapEconomy.put("民营经济与中小企业管理", false);
        mapEconomy.put("产业经济", false);
        mapEconomy.put("企业管理研究", false);
        mapEconomy.put("贸易经济", false);
        mapEconomy.put("市场营销", false);
        mapEconomy.put("国际贸易研究", false);
        mapEconomy.put("金融与保险", false);
        mapEconomy.put("投资与证券", false);
        mapEconomy.put("经济史", false);
        mapEconomy.put("世界经济", false);
        mapEconomy.put("旅游管理", false);
        mapEconomy.put("体制改革", false);
        mapEconomy.put("审计", false);
        mapEconomy.put("种植与养殖", false);
        mapEducation.put("心理学", false);
        mapEducation.put("教育学", false);
        mapEducation.put("思想政治教育", false);
        mapEducation.put("中小学教育", false);
        mapEducation.put("中小学学校管理", false);
        mapEducation.put("中学历史、地理教育学", false);
        mapEducation.put("初中数学教育学", false);
        mapEducation.put("中学物理教育学", false);
        mapEducation.put("中学化学教育学", false);
        mapEducation.put("中学外语教育学", false);
        mapEducation.put("中学政治及其他学科教育学", false);
        mapEducation.put("小学各科教育学", false);
        mapEducation.put("小学语文教育学", false);
        mapEducation.put("小学数学教育学", false);
        mapEducation.put("小学英语教育学", false);
        mapEducation.put("高等教育", false);
        mapEducation.put("成人教育", false);
        mapEducation.put("幼儿教育", false);
        mapEducation.put("职业技术教育", false);
        mapEducation.put("体育", false);
        mapEducation.put("家庭教育", false);
        mapEducation.put("素质教育", false);
        mapEducation.put("高中语文教育学", false);
        mapEducation.put("高中数学教育学", false);
        mapEducation.put("初中语文教育学", false);
        mapHistory.put("历史学", false);
        mapHistory.put("先秦、秦汉史", false);
        mapHistory.put("魏晋南北朝隋唐史", false);
        mapHistory.put("宋辽金元史", false);
        mapHistory.put("明清史", false);
        mapHistory.put("中国近代史", false);
        mapHistory.put("中国现代史", false);
        mapHistory.put("世界史", false);
        mapLiterature.put("语言文字学", false);
        mapLiterature.put("文艺理论", false);
        mapLiterature.put("中国古代、近代文学研究", false);
        mapLiterature.put("中国现代、当代文学研究", false);
        mapLiterature.put("外国文学研究", false);
        mapLiterature.put("舞台艺术（戏曲、戏剧）", false);
        mapLiterature.put("舞台艺术（音乐、舞蹈）", false);
        mapLiterature.put("造型艺术", false);
        mapLiterature.put("影视艺术", false);
        mapBroadcast.put("文化研究", false);
        mapBroadcast.put("文化创意产业", false);
        mapBroadcast.put("新闻与传播", false);
        mapBroadcast.put("档案学", false);
        mapBroadcast.put("图书馆学情报学", false);
        mapBroadcast.put("出版业", false);
        mapBroadcast.put("情报资料工作", false);
        mapPhilosophy.put("哲学原理", false);
        mapPhilosophy.put("科学技术哲学", false);
        mapPhilosophy.put("逻辑", false);
        mapPhilosophy.put("中国哲学", false);
        mapPhilosophy.put("外国哲学", false);
        mapPhilosophy.put("美学", false);
        mapPhilosophy.put("伦理学", false);
        mapPhilosophy.put("宗教", false);
        mapPolitic.put("马克思列宁主义研究", false);
        mapPolitic.put("毛泽东思想", false);
        mapPolitic.put("中国特色社会主义理论", false);
        mapPolitic.put("管理科学", false);
        mapPolitic.put("创新政策与管理", false);
        mapPolitic.put("社会学", false);
        mapPolitic.put("社会保障制度", false);
        mapPolitic.put("社会工作", false);
        mapPolitic.put("人口学", false);
        mapPolitic.put("政治学", false);
        mapPolitic.put("公共行政", false);
        mapPolitic.put("中国共产党", false);
        mapPolitic.put("世界社会主义运动", false);
        mapPolitic.put("中国政治", false);
        mapPolitic.put("工会工作", false);
        mapPolitic.put("妇女研究", false);
        mapPolitic.put("台、港、澳研究", false);
        mapPolitic.put("民族问题研究", false);
        mapPolitic.put("中国外交", false);
        mapPolitic.put("国际政治", false);
        mapPolitic.put("科技管理", false);
        mapPolitic.put("青少年问题研究", false);
        mapPolitic.put("精神文明研究", false);
        mapOther.put("地理", false);
        mapOther.put("生态环境与保护", false);
        mapOther.put("其他", false);
        Log.e("TAG","数据添加完成");
        try {
            // Class.forName initialises AsyncTask now, on the main thread, so its static setup
            // runs here rather than first on some other thread. Any Throwable is ignored, so
            // startup continues even if the class cannot load.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignored) {
        }
        // ConfigShadow and ZLAndroidLibrary both receive this Application as their context.
        // library() returns non-null only once the last line of onCreate has completed.
        myConfig = new ConfigShadow(this);
        new ZLAndroidImageManager();
        myLibrary = new ZLAndroidLibrary(this);
    }
}
