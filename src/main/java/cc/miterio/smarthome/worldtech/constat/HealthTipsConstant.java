/*
 * Address strings for a health-information service: a host base and an image base, each with
 * scheme and port, followed by request paths.
 */
package cc.miterio.smarthome.worldtech.constat;

/**
 * Every path begins with a slash and neither base ends with one, so base plus path concatenates
 * into a full address.
 */
public class HealthTipsConstant {
	/*************************接口**************************/
	/**主机接口*/
	public static final String HOST_URL="http://health.example:8888";		       

	/**图片接口*/
	public static final String IMAGE="http://images.example:80";					
	/**健康资讯详细信息接口*/
	public static final String INfOR="/mHealth/getHealthItem";					
	/**健康资讯首页列表接口*/
	public static final String GETHEALTHMAIN="/mHealth/getHealthMain";		
	/**健康资讯同类箭头列表接口*/
	public static final String GETHEALTHNEXTITEM="/mHealth/getHealthNextItem";		
	/**健康资讯猜你喜欢列表接口*/
	public static final String GETHEALTHRECOMMEND="/mHealth/getHealthRecommend";		
	/**健康资讯低脂饮食列表接口*/
	public static final String GETHEALTHDIET="/mHealth/getHealthDiet";					
	/**健康资讯低脂饮食详细信息接口*/
	public static final String GETHEALTHDIETBYID="/mHealth/getHealthDietById";
	/**健康资讯生活小细节列表接口*/
	public static final String GETHEALTHLIFE="/mHealth/getHealthLife";	
	/**健康资讯生活小细节详细信息接口*/
	public static final String GETHEALTHLIFEBYID="/mHealth/getHealthLifeById";					
	
}
