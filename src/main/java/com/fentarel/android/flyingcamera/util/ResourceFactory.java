/*
 * Fetches the camera's media folder listing page with jsoup and turns each table row into a
 * ResourceInfo carrying name, type, date, time, size, download URL and thumbnail URLs. Thumbnail
 * rows are skipped, and rows are grouped by creation date into sequential header IDs. The list
 * comes back in reverse page order, or empty when the fetch or parse fails.
 */
package com.fentarel.android.flyingcamera.util;

import android.content.Context;

import com.fentarel.android.flyingcamera.entity.ResourceInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 解析网页，得到图片/视频资源数据工厂类
 */
public class ResourceFactory {

	private ResourceFactory() {

	}

	private static ResourceFactory instance = null;

	public static ResourceFactory getInstance() {
		if (null == instance) {
			instance = new ResourceFactory();
		}
		return instance;
	}

	/**
	 * 解析相机文件列表网页，得到图片/视频资源列表
	 * @param mContext Context
	 * @return List<ResourceInfo>
	 */
	public List<ResourceInfo> getResources(Context mContext) {
		List<ResourceInfo> resourceInfos = new ArrayList<ResourceInfo>();
		try {
			// A blocking network call with a 3000 ms timeout, so callers must run it off the
			// Android main thread.
			Document doc = Jsoup.parse(new URL(ResourceFields.PIC_DOWNLOAD_URL), 3000);// doc为该网页
			Elements trEles = doc.getElementsByTag(ResourceFields.JSOUP_TAG_TR);
			// The first two rows are dropped as table headers; a page with two rows or fewer
			// returns an empty list.
			if (trEles.size() > 2) {
				trEles.remove(0);
				trEles.remove(0);
				Map<String, Long> headerId = null;
				String headerDate = "";
				long id = 0;
				for (Element trEle : trEles) {

					/**
					 * <td class="n"><a href="...">文件名</a></td>
					 * class为n里面是名字
					 */
					Elements nEles = trEle.getElementsByClass(ResourceFields.JSOUP_CLASS_N);
					// Each remaining row is expected to carry one cell each of classes n, m and s;
					// get(0) throws if one is absent.
					Element nEle = nEles.get(0);
					String fileFullName = nEle.getElementsByTag(ResourceFields.JSOUP_TAG_A).text();
					/**
					 * 拿到不带后缀的名字和后缀
					 */
					String[] splitName = fileFullName.split("\\.");
					String fileName = splitName[0];
					String fileType = splitName[1];
					// 跳过缩略图文件
					if (fileType.equals(ResourceFields.JSOUP_SUFFIX_THM1)
							|| fileType.equals(ResourceFields.JSOUP_SUFFIX_THM2)
							|| fileType.equals(ResourceFields.JSOUP_SUFFIX_2ND)) {
						continue;
					}
					
					/**
					 * 拼接资源及缩略图地址
					 */
					String fileUri = ResourceFields.PIC_DOWNLOAD_URL + fileFullName;
					// For DSC0001.MOV the thumbnail is DSC0001.THM and the video also gets
					// DSC0001.2nd.
					String thumbImageUri = ResourceFields.PIC_DOWNLOAD_URL + fileName + "." + ResourceFields.JSOUP_SUFFIX_THM1;
					String thumbVideoUri = null;
					if (fileType.equals(ResourceFields.JSOUP_SUFFIX_MOV)) {
						thumbVideoUri = ResourceFields.PIC_DOWNLOAD_URL + fileName + "." + ResourceFields.JSOUP_SUFFIX_2ND;
					}
					
					/**
					 * <td class=m>日期 时间</td>
					 */
					Elements mEles = trEle.getElementsByClass(ResourceFields.JSOUP_CLASS_M);
					Element mEle = mEles.get(0);
					String createFullDate = mEle.getElementsByTag(ResourceFields.JSOUP_TAG_TD).text();
					/**
					 * 拆分出日期和时间
					 */
					String[] splitDate = createFullDate.split(" ");
					String createDate = splitDate[0];
					String createTime = splitDate[1];
					// 计算图片所在文件夹ID
					if (headerId == null) {
						headerId = new HashMap<>();
						headerId.put(createDate, id);
					}
					if (headerId.containsKey(createDate)) {
						headerDate = createDate;
						id = headerId.get(createDate);
					} else {
						headerDate = createDate;
						// Size before the put gives the next id, so dates get 0, 1, 2 in order of
						// first appearance.
						id = headerId.size();
						headerId.put(createDate, id);
					}
					// <td class="s">文件大小
					Elements sEles = trEle.getElementsByClass(ResourceFields.JSOUP_CLASS_S);
					Element sEle = sEles.get(0);
					String fileSize = sEle.getElementsByTag(ResourceFields.JSOUP_TAG_TD).text();

					ResourceInfo resourceInfo = new ResourceInfo(fileName, fileType, fileFullName, createDate, createTime, createFullDate,
							fileSize, fileUri, headerDate, thumbImageUri, thumbVideoUri, "", "", id, 0, "");

					resourceInfos.add(resourceInfo);
				}

				/**
				 * 倒序排列
				 */
				{
					if (resourceInfos != null && resourceInfos.size() > 0) {
						// Reversal keeps each item's header id, so the first date's id 0 now sits
						// at the end of the list.
						Collections.reverse(resourceInfos);
					}
				}

				return resourceInfos;
			}

		} catch (MalformedURLException e) {
			// Failures are only logged; the empty list below is returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resourceInfos;
	}
}
