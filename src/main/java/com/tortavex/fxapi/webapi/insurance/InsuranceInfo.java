/*
 * Holds one property-insurance application as a mutable object with public fields. Its premiums,
 * sums insured and plan list all come from the scheme number. setSchemeNo looks up the totals
 * through two switches. It then rebuilds planInfoList from a main plan of four duties and a theft
 * rider of one duty, each built by a per-scheme switch that fills fixed ids, premiums and duty
 * attributes. Chainable setters fill the applicant, the single insured person and the dates, while
 * setKey and setAppType rebuild the payment callback URL. setRiskMapJson hand-builds a JSON string
 * holding the current sum insured, so it should run after the scheme is chosen.
 */
package com.tortavex.fxapi.webapi.insurance;

public class InsuranceInfo {

    /**
     * key and appType start null, and setKey and setAppType each rebuild callBackUrl from both of
     * them. Until both are set, string concatenation writes the text null in their place in the
     * URL.
     */
    public  String key,appType;
    public InsuranceApplicationInfo applicantInfo;
    public String applyPolicyNo; //主险投保单号
    public PlanInfoList planInfoList; //计划信息列表
    public InsuranceBeneficaryInfo beneficaryInfo;
    public InsuranceBeneficaryInfo[]  insurantInfoList;
    /**
     * Derived from schemeNo by getTotalActualPremium and getTotalInsuredAmount. For SCHEME_A they
     * are 50 and 50000, and for an unrecognised scheme both are 0.
     */
    public int totalActualPremium ,totalInsuredAmount;  //总保费和总保额
    /**
     * Assigned only by setRiskMapJson, so it stays null until that method has been called.
     */
    public String riskMapJson;
    public String schemeNo;
    public String documentGroupId;
    public String insuranceBeginDate;
    public String insuranceEndDate;
    public String mediaWechatOpenid; //投保人微信openId
    public String callBackUrl; //支付成功后的回调地址
    public String returnUrl; //用来配合H5操作而返回的页面重定向
    public String wechatOpenid;
    public String wechatAppid;

    public String introducerCode,introducerName,calcType;
    public int isTodayInsure ;

    //保险方案编号，对应当前需要投保的险种
    public static final String SCHEME_A = "1849894";
    public static final String SCHEME_B = "1847519";
    public static final String SCHEME_C = "1847520";
    public static final String SCHEME_D = "1847523";
    public static final String SCHEME_E = "1847524";

    /**
     * schemeNo must not be null, because setSchemeNo switches on it and a switch on a null String
     * throws NullPointerException. The scheme is applied before the other objects exist, which
     * works because setSchemeNo touches only schemeNo, the two totals and planInfoList. returnUrl
     * is built from fixed literal values, not from the key or appType fields, so the setters below
     * never change it.
     */
    public InsuranceInfo(String schemeNo) {

        //相当于投保者创建，投保信息
        setSchemeNo(schemeNo);
        applicantInfo = new InsuranceApplicationInfo();
        applyPolicyNo = "";
        // The one insured entry is the same object as beneficaryInfo, so the beneficiary setters
        // below also fill in the insured person.
        insurantInfoList = new InsuranceBeneficaryInfo[] {beneficaryInfo = new InsuranceBeneficaryInfo()};
        //微信参数
        mediaWechatOpenid = "";
        wechatOpenid = "";
        wechatAppid = "";
        //生成总保额和总金额
        int totalActualPremium = getTotalActualPremium();
        int totalInsuredAmount = getTotalInsuredAmount();
        this.totalActualPremium = totalActualPremium;
        this.totalInsuredAmount = totalInsuredAmount;
        introducerCode = "";
        introducerName = "";
        calcType = "02";
        isTodayInsure = 0;
        //支付成功后的回调地址,加上get请求中？前面的锚点
        String url=buildCallBackUrl();
        callBackUrl = url;

        //支付完成后返回的页面
        returnUrl = "https://emcs.pa18.com/product/g_2018/index.html?appType=" + "01" + "&key=" + "11808230000000151030" + "&mainApplyPolicyNo=";
    }
    /**
     * Chainable; rebuilds callBackUrl so it carries the new appType together with whatever key is
     * current.
     */
    public InsuranceInfo setAppType(String str) {
        appType=str;
        callBackUrl = buildCallBackUrl();
        return this;
    }

    /**
     * Reads the current appType and key fields each time. mainApplyPolicyNo is left with an empty
     * value, and everything after # is a fixed fragment.
     */
    private String buildCallBackUrl() {
        return "https://emcs.pa18.com/product/g_2018/index.html?appType=" + appType + "&key=" + key + "&mainApplyPolicyNo=#paySuccess?";
    }

    /**
     * Chainable; rebuilds callBackUrl so it carries the new key together with whatever appType is
     * current.
     */
    public InsuranceInfo setKey(String str) {
        key=str;
        callBackUrl = buildCallBackUrl();
        return this;
    }

    /**
     * Changing the scheme recomputes both totals and replaces planInfoList. riskMapJson keeps the
     * sum insured it was built with, so setRiskMapJson must be called again after a scheme change.
     */
    public InsuranceInfo setSchemeNo(String s){
        schemeNo = s;
        totalInsuredAmount = getTotalInsuredAmount();
        totalActualPremium = getTotalActualPremium();
        setPlainInfoList();
        return this;
    }
//region beneficaryInfo get/set
//-------------------------------------------
    public InsuranceInfo setBeneficaryName(String name) {
        beneficaryInfo.name = name;
        return this;
    }
    public InsuranceInfo setCertificateNo(String no) {
        beneficaryInfo.certificateNo = no;
        return this;
    }

    public InsuranceInfo setBeneficaryAddress(String address) {
        beneficaryInfo.address = address;
        return this;
    }

    public InsuranceInfo setBeneficaryMobile(String mobile) {
        beneficaryInfo.mobileTelephone = mobile;
        return this;
    }

    public String getSexCode() {
        return beneficaryInfo.sexCode;
    }

    public InsuranceInfo setSexCode(String sex){
        beneficaryInfo.sexCode = sex;
        return this;
    }

    public String getBirthday() {
        return beneficaryInfo.birthday;
    }

    public InsuranceInfo setBirthday(String birthany) {
        beneficaryInfo.birthday = birthany;
        return this;
    }

//------------------------------------------
//endregion
//region applicantInfo 投保人信息
    public InsuranceInfo setDocumentGroupId(String str){
        documentGroupId=str;
        return this;
    }
    /**
     * Writes the applicant's mobile, which is separate from the insured person's mobile set by
     * setBeneficaryMobile.
     */
    public InsuranceInfo setAppMobile(String str){
        applicantInfo.mobileTelephone = str;
        return this;
    }
    public InsuranceInfo setEmail(String str){
        applicantInfo.email = str;
        return this;
    }


    //region  保险起止日期
    public InsuranceInfo setBeginDate(String str ) {
        insuranceBeginDate = str;
        return this;
    };
    public InsuranceInfo setEndDate(String str) {
        insuranceEndDate = str;
        return this;
    };
    //endregion

    private int getTotalActualPremium() {
        switch (schemeNo) {
            case SCHEME_A:
                return 50;
            case SCHEME_B:
                return 100;
            case SCHEME_C:
                return 200;
            case SCHEME_D:
                return 300;
            case SCHEME_E:
                return 500;
            default:
                return 0;

        }
    }

    /**
     * Returns 0 for an unknown scheme, matching the zero defaults that getMainPlanInfo and
     * getStealPlanInfo keep when no case matches.
     */
    private int getTotalInsuredAmount() {
        switch (schemeNo) {
            case SCHEME_A:
                return 50000;
            case SCHEME_B:
                return 100000;
            case SCHEME_C:
                return 200000;
            case SCHEME_D:
                return 300000;
            case SCHEME_E:
                return 500000 ;
            default:
                return 0;
        }
    }

    //region riskMap map信息
    /**
     * 存储一些保险用的信息.
     */
    public void setRiskMapJson(String province, String provinceName,  String city, String cityName,
                               String area, String areaName,  String address ) {
        // Every address value is escaped and quoted, and a null argument becomes the text null
        // through String.valueOf. attr68 is the sum insured as a quoted string read at call time,
        // for example "50000" for SCHEME_A. attr46 and totalPremiumFormula are fixed.
        String template =
                "{"
                + "\"attr28\":{"
                    + "\"province\":" + "\"" + escapeJson(province) + "\"" + ','
                    + "\"provinceName\":" + "\"" + escapeJson(provinceName) + "\"" + ','
                    + "\"city\":" + "\"" + escapeJson(city) + "\"" + ','
                    + "\"cityName\":" + "\"" + escapeJson(cityName) + "\"" + ','
                    + "\"county\":" + "\"" + escapeJson(area) + "\"" + ','
                    + "\"countyName\":" + "\"" + escapeJson(areaName) + "\"" + ','
                    + "\"address\":" + "\"" + escapeJson(address) + "\""
                + "}" + ','
                + "\"attr68\":" + "\"" + getTotalInsuredAmount() + "\"" + ','
                + "\"attr46\":" + "\"1\"" + ','
                + "\"totalPremiumFormula\":\"\""
                + "}";
        riskMapJson = template;
    }

    // 转义JSON字符串值中的反斜杠和引号
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped. In the reverse order, the backslash
        // added before each quote would itself be doubled and the quote would end the string. For
        // example, a"b\c becomes a\"b\\c.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }
    //endregion
//endregion
    public void setPlainInfoList() {
        PlanInfoList pll= new PlanInfoList();
        PlanInfo mainPlan = getMainPlanInfo(schemeNo);
        PlanInfo stealPlan = getStealPlanInfo(schemeNo);
        pll.add(mainPlan);
        pll.add(stealPlan);
        planInfoList = pll;
    }

//region get planInfo
    //-- 主险
    private PlanInfo getMainPlanInfo(String schemeNo){
        DutyInfo lightning = new DutyInfo();// 雷击赔偿
        DutyInfo fire = new DutyInfo(); // 火灾事故的赔偿
        DutyInfo explosion= new DutyInfo(); // 爆炸
        DutyInfo fallingO= new DutyInfo(); // 空中运行物体坠落赔偿
        lightning.dutyCode = "CV00035";
        lightning.dutyName = "雷击责任" ;
        fire.dutyCode = "CV00050";
        fire.dutyName = "火灾责任" ;
        explosion.dutyCode = "CV00051";
        explosion.dutyName = "爆炸责任" ;
        fallingO.dutyCode = "CV00059";
        fallingO.dutyName = "空中运行物体坠落责任";
        // These locals shadow the fields and hold only this plan's figures, not the combined
        // totals of the application.
        int totalInsuredAmount = 0;
        int totalActualPremium = 0;
        switch (schemeNo) {
            case SCHEME_A:// A档
                lightning.id = "CA99FB0D6DBE4142A943FC9FBEDD892C";// 雷击责任
                fire.id = "E8AB941C80EB48B2BC491C37712CEF75";
                explosion.id = "3C0F61EB8519439994D191E3FABDF0E8";
                fallingO.id = "87C7090A76204001B65913A2DE025C16";
                lightning.totalActualPremium = 6.25;
                fire.totalActualPremium = 6.25;
                explosion.totalActualPremium = 6.25;
                fallingO.totalActualPremium = 6.25;
                lightning.totalAgreePremium = 5.07;
                fire.totalAgreePremium = 5.07;
                explosion.totalAgreePremium = 5.07;
                fallingO.totalAgreePremium = 5.08;
                lightning.totalStandardPremium = 5.07;
                fire.totalStandardPremium = 5.07;
                explosion.totalStandardPremium = 5.07;
                fallingO.totalStandardPremium = 5.08;
                totalActualPremium = 25;
                totalInsuredAmount = 50000;
                // planId is declared in the first case, but a switch body is one scope, so the
                // later cases assign the same variable. Its value always equals the case's scheme
                // constant, which getDutyAttributeInfos switches on.
                String planId = "1849894";
                lightning.dutyAttributeInfoList = getDutyAttributeInfos(planId, "864019ECAA714940BD05DCC7A98839B4", "010E199741C7B811A60B9D82FCFF35FE");
                fire.dutyAttributeInfoList = getDutyAttributeInfos(planId, "9D9C43B19C0C4297B3F0C4C9C40A0538", "E5910306708A4D668D5EADB00DAFE28D");
                explosion.dutyAttributeInfoList = getDutyAttributeInfos(planId, "F99A93B5C7864AB18D6F3AD205A3A0F7", "EB021C5B31C13CC5516DE789E593B647");
                fallingO.dutyAttributeInfoList = getDutyAttributeInfos(planId, "B72EA4F2E41144C38650EEA28AF2300A", "A5D71BF8A0D92C1721F700F746C2A230");
                break;
            case SCHEME_B:// B档
                lightning.id = "B75AB64DF7DC4A499D44A8590B0AAFF8";
                fire.id = "9B5C3A69CD8F43B8A2740A00517DF45B";
                explosion.id = "1E8262E54D9E41C594FD224147A8D832";
                fallingO.id = "7753DB4B318841E68DE0B77B17A3CD7F";
                lightning.totalActualPremium = 12.5;
                fire.totalActualPremium = 12.5;
                explosion.totalActualPremium= 12.5;
                fallingO.totalActualPremium = 12.5;
                lightning.totalAgreePremium = 10.15;
                fire.totalAgreePremium = 10.15;
                explosion.totalAgreePremium = 10.15;
                fallingO.totalAgreePremium = 10.14;
                lightning.totalStandardPremium = 10.15;
                fire.totalStandardPremium = 10.15;
                explosion.totalStandardPremium = 10.15;
                fallingO.totalStandardPremium = 10.14;
                totalActualPremium=50;
                totalInsuredAmount = 100000;
                planId = "1847519";
                lightning.dutyAttributeInfoList = getDutyAttributeInfos(planId, "7B00BE3D78134B6C8559841F5C3429E7", "A9D15C0BC4D661E5EF1E7B5C411C843C");
                fire.dutyAttributeInfoList = getDutyAttributeInfos(planId, "81C325F6F80042F99F09C6F9A2884B33", "FF87B84B0A83F7E0616BB1A2D517FC59");
                explosion.dutyAttributeInfoList = getDutyAttributeInfos(planId, "FB8FCDE9DAEE44B29C807017D7517C69", "841611227EFB2D55678618672751CB0C");
                fallingO.dutyAttributeInfoList = getDutyAttributeInfos(planId, "B5B5E7DB25C742348CE0AE2DB31BA742", "8FABEE0433DB84BA1302AD20A4EA919E");
                break;
            case SCHEME_C:// C档
                lightning.id = "EB8AA63AE8F240E2A011D546728456BE";
                fire.id = "0FE0DD5F36CC418DBF3D5BB3D9380762";
                explosion.id = "DE3AE609C74F49A4BE1EF14FB572F602";
                fallingO.id = "00668F4AED3B4644A0AE1E38C66AB004";
                lightning.totalActualPremium = 25;
                fire.totalActualPremium = 25;
                explosion.totalActualPremium= 25;
                fallingO.totalActualPremium= 25;
                lightning.totalAgreePremium = 20.29;
                fire.totalAgreePremium = 20.29;
                explosion.totalAgreePremium = 20.29;
                fallingO.totalAgreePremium = 20.3;
                lightning.totalStandardPremium = 20.29;
                fire.totalStandardPremium = 20.29;
                explosion.totalStandardPremium = 20.29;
                fallingO.totalStandardPremium = 20.3;
                totalActualPremium = 100;
                totalInsuredAmount = 200000;
                planId = "1847520";
                lightning.dutyAttributeInfoList = getDutyAttributeInfos(planId, "A305E375E71F4E60BEDA3B470B4CB093", "85F583E8F3398E48D9E241E36CD79351");
                fire.dutyAttributeInfoList = getDutyAttributeInfos(planId, "D0C0CC23D8734FDB8F5A096706D1FC9C", "02F1C6A9F8C34915A04D260712FDC0FE");
                explosion.dutyAttributeInfoList = getDutyAttributeInfos(planId, "BA159BA0C0514CD180A6DCE8F4443FBC", "5027DD40AE58D52D2A66558D47269AFE");
                fallingO.dutyAttributeInfoList = getDutyAttributeInfos(planId, "ED843F230AE04625A93EF14A1FC67718", "12243B8A904B3026742522D245378C02");
                break;
            case SCHEME_D:// D档
                lightning.id = "2ECD6E9CE5524ECE9C1727D9A46D80DF";
                fire.id = "EE639E47FCC54F08A5F41868D10D1040";
                explosion.id = "2FEB66C53D0E4DB987BF096A2C844BEC";
                fallingO.id = "E7B98E43D96C4EEC9473C2B83908818E";
                lightning.totalActualPremium = 37.5;
                fire.totalActualPremium = 37.5;
                explosion.totalActualPremium= 37.5;
                fallingO.totalActualPremium= 37.5;
                lightning.totalAgreePremium = 30.44;
                fire.totalAgreePremium = 30.44;
                explosion.totalAgreePremium = 30.44;
                fallingO.totalAgreePremium = 30.44;
                lightning.totalStandardPremium = 30.44;
                fire.totalStandardPremium = 30.44;
                explosion.totalStandardPremium = 30.44;
                fallingO.totalStandardPremium = 30.44;
                totalActualPremium=150;
                totalInsuredAmount = 300000;
                planId = "1847523";
                lightning.dutyAttributeInfoList = getDutyAttributeInfos(planId, "80F744CC37A3423F803CD8694DDF0EA9","32D89D052970A7300421A64B87D1DC33");
                fire.dutyAttributeInfoList = getDutyAttributeInfos(planId, "00A734FF9B7D43D8B3A7127D86E76C00", "E9BFC53E3DE9E040A549240AE879C59D");
                explosion.dutyAttributeInfoList = getDutyAttributeInfos(planId, "E663FFE7AA74479798BF49961933316B", "B08921BA849E5B5EB78655BD2DA2B216");
                fallingO.dutyAttributeInfoList = getDutyAttributeInfos(planId, "BA2FF9492F8A4C378E79DF6DDB3CA92B", "0A2612A23AA44C69394B35CCB5D5BF3C");
                break;
            case SCHEME_E:// E档
                lightning.id = "D0B6916E28EC4325A634F329AFB5F6AD";
                fire.id = "B88591D93EE340C3844B6CD8DA44C2D1";
                explosion.id = "4651F57459B4466F9756D1FA2EFCFCA9";
                fallingO.id = "EFFC382681444FE4B58CF58142A69FC2";
                lightning.totalActualPremium = 62.5;
                fire.totalActualPremium = 62.5;
                explosion.totalActualPremium= 62.5;
                fallingO.totalActualPremium = 62.5;
                lightning.totalAgreePremium = 50.73;
                fire.totalAgreePremium = 50.73;
                explosion.totalAgreePremium = 50.73;
                fallingO.totalAgreePremium = 50.73;
                lightning.totalStandardPremium = 50.73;
                fire.totalStandardPremium = 50.73;
                explosion.totalStandardPremium = 50.73;
                fallingO.totalStandardPremium = 50.73;
                totalActualPremium = 250;
                totalInsuredAmount = 500000;
                planId = "1847524";
                lightning.dutyAttributeInfoList = getDutyAttributeInfos(planId, "C17BACC7152645BC9BFD26FBB2FD81D2", "201D44656528279843524589B2A74EF2");
                fire.dutyAttributeInfoList = getDutyAttributeInfos(planId, "52E7253355CA4A55932B006F3060B446","49FDADCB020040FDF56AC2B4ADC3CCFA");
                explosion.dutyAttributeInfoList = getDutyAttributeInfos(planId, "2A2E4E5D5DA84A84A8C41A7BBBC1929C","9A995F8A63BD238C9B954C39991BEBFE");
                fallingO.dutyAttributeInfoList = getDutyAttributeInfos(planId, "A2AB5C261A2D435BBC61ADC96E837AE9","76CB0B987DD062C74C65CECB4446F375");
                break;
        }
        // After the switch, every duty gets the plan's sum insured both as its insured amount and
        // as its maximum compensation, or 0 when no scheme matched.
        lightning.totalCompensationMaxAmount = totalInsuredAmount;
        fire.totalCompensationMaxAmount = totalInsuredAmount;
        explosion.totalCompensationMaxAmount = totalInsuredAmount;
        fallingO.totalCompensationMaxAmount = totalInsuredAmount;
        lightning.totalInsuredAmount = totalInsuredAmount;
        fire.totalInsuredAmount = totalInsuredAmount;
        explosion.totalInsuredAmount = totalInsuredAmount;
        fallingO.totalInsuredAmount = totalInsuredAmount;
        PlanInfo p = new PlanInfo();
        p.planName = "财产基本险主险";
        p.isSharedMainPlanAmount = "0";
        p.totalActualPremium = totalActualPremium;
        p.planCode = "PL0400010";
        // The rate times the sum insured gives this plan's premium in every scheme, for example
        // 50000 × 0.0005 = 25 for SCHEME_A and 500000 × 0.0005 = 250 for SCHEME_E.
        p.expectPremiumRate  =0.0005;
        p.isMain = "1";
        p.totalInsuredAmount = totalInsuredAmount;
        p.dutyInfoList = new DutyInfo[] { lightning, fire, explosion,fallingO};
        return p;
    }
    // -- 盗窃/附加险
    private PlanInfo getStealPlanInfo(String schemeNo) {
        DutyInfo steal = new DutyInfo();
        steal.dutyCode = "CV00053";
        steal.dutyName = "盗抢责任";
        int totalInsuredAmount = 0;
        int  totalActualPremium= 0 ;
        switch (schemeNo) {
            case SCHEME_A: // PlanA
                steal.id = "415E2D17E7514097939ABA8C7C3879B0";
                steal.totalStandardPremium = 20.29;
                steal.totalAgreePremium = 20.29;
                steal.totalActualPremium = 25;
                totalActualPremium = 25;
                totalInsuredAmount = 50000;
                steal.dutyAttributeInfoList = getDutyAttributeInfos("1849894", "308F6DE7D15D473ABFD4B8F41C053104","187D23215B1D429C9260C8C03580285B");
                break;
            case SCHEME_B: // PlanB
                steal.id = "189B900A62CF49E29C16FE319C4E6841";
                steal.totalStandardPremium = 40.58;
                steal.totalAgreePremium = 40.58;
                steal.totalActualPremium = 50;
                totalActualPremium =50;
                totalInsuredAmount = 100000;
                steal.dutyAttributeInfoList = getDutyAttributeInfos("1847519", "984A9ECD2F874F06A1CDF426A087F8D1", "F44334A46CAD403E89564BC6EF534F65");
                break;
            case SCHEME_C:// PlanC
                steal.id = "12718669989F4EC895B34B0DE524E04F";
                steal.totalStandardPremium = 81.17;
                steal.totalAgreePremium = 81.17;
                steal.totalActualPremium = 100;
                totalActualPremium =100;
                totalInsuredAmount = 200000;
                steal.dutyAttributeInfoList = getDutyAttributeInfos("1847520", "A10ADA505807422EA18DE3C009940078", "BE2A0AA7D5D8407F87214F4FA2104A88");
                break;
            case SCHEME_D:// PlanD
                steal.id = "80BE39B6DF2F41D9A50089AFB4247E2F";
                steal.totalStandardPremium = 121.75;
                steal.totalAgreePremium = 121.75;
                steal.totalActualPremium = 150;
                totalActualPremium =150;
                totalInsuredAmount = 300000;
                steal.dutyAttributeInfoList = getDutyAttributeInfos("1847523", "415815EC450F469DBACECA8C1803FFE7", "A39A389652534163B8C985E5C0061324");
                break;
            case SCHEME_E:// PlanE
                steal.id = "43AE1DF945DB493EA01264E7F94714A0";
                steal.totalStandardPremium = 202.92;
                steal.totalAgreePremium = 202.92;
                steal.totalActualPremium = 250;
                totalActualPremium = 250;
                totalInsuredAmount = 500000;
                steal.dutyAttributeInfoList = getDutyAttributeInfos("1847524", "57BFA3EAB1374E2B94D026D84559E756","EBE27F57D3434DBB946799FF82E920A0");
                break;
        }
        // Both amounts stay 0 when the scheme matched no case above.
        steal.totalInsuredAmount = totalInsuredAmount;
        steal.totalCompensationMaxAmount = totalInsuredAmount;
        PlanInfo p = new PlanInfo();
        p.planName = "盗窃、抢劫扩展条款";
        // The flags are the opposite of the main plan's: "1" here instead of "0", and isMain "0"
        // instead of "1".
        p.isSharedMainPlanAmount = "1";
        p.totalActualPremium = totalActualPremium;
        p.planCode = "PL0400201";
        p.expectPremiumRate = 0.0005;
        p.isMain = "0";
        p.totalInsuredAmount = totalInsuredAmount;
        p.dutyInfoList = new DutyInfo[] { steal };
        return p;
    }
    //--- 辅助函数
    private DutyAttributeInfo[] getDutyAttributeInfos(String planId, String id1, String id2) {
        DutyAttributeInfo[] dutyAttributeInfo = new DutyAttributeInfo[2];
        DutyAttributeInfo m = new DutyAttributeInfo();
        switch (planId) {
            case SCHEME_A:m.dutyAttrAmountValue = "50000";break;
            case SCHEME_B:m.dutyAttrAmountValue = "100000";break;
            case SCHEME_C:m.dutyAttrAmountValue = "200000";break;
            case SCHEME_D:m.dutyAttrAmountValue = "300000";break;
            case SCHEME_E:m.dutyAttrAmountValue = "500000";break;
        }
        m.currencyCode = "16";
        m.id = id1;
        dutyAttributeInfo[0] = m;
        // A new object is needed here, because changing m in place would also change the first
        // entry, which already holds the same reference.
        m = new DutyAttributeInfo();
        m.dutyAttrAmountValue = "1000.0";
        m.dutyAttrCode = "60";
        m.id = id2;
        m.currencyCode = "01";
        m.dutyAttrExtendRateValue = 0.1;
        dutyAttributeInfo[1] = m;
        return dutyAttributeInfo;
    }
//endregion
}
