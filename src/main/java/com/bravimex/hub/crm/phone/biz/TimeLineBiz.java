/*
 * Handles JSON requests about a customer's timeline entries: creating, updating, soft-deleting and
 * listing them, and finding pictures that still have to be fetched from the server. Methods that
 * take a JSON string parse it with Gson and work through CustomerTimeLineManager and
 * CustomerManager. The create, update, delete and list methods answer with a JSON response entity.
 * When a request carries a picture path, the picture is base64-encoded and uploaded through
 * SyncManager first. The calling thread then spins on uploadFinish until an upload callback fills
 * in the shared response entity.
 */
package com.bravimex.hub.crm.phone.biz;

import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.crm.common.FileHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.manager.CustomerManager;
import com.bravimex.hub.crm.manager.CustomerTimeLineManager;
import com.bravimex.hub.crm.manager.SyncManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.phone.entity.request.TimeLineEntity;
import com.bravimex.hub.crm.phone.entity.response.ResponseBaseEntity;
import com.bravimex.hub.crm.phone.entity.response.ResponseListBaseEntity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TimeLineBiz {

	private CustomerTimeLineManager timeLineManager = new CustomerTimeLineManager();
	private CustomerManager customerManager = new CustomerManager();
	private Gson gson = new Gson();
	// 上传图片服务返回值
	private String resourceId;
	/**
	 * Written by the upload callbacks and read by the spin loops; volatile makes the callback's
	 * write visible to the waiting thread when the two differ.
	 */
	private volatile boolean uploadFinish;
	// 需要下载图片列表
	private List<String> needDownLoadPictures;
	/**
	 * Reused for every single-object response; each path sets only some of status, msg and
	 * errorCode, so the rest keep what an earlier call left.
	 */
	private ResponseBaseEntity entity = new ResponseBaseEntity();
	/**
	 * Last parsed add or update request; create reads picPath from it and stores the uploaded
	 * picResourceId on it.
	 */
	private TimeLineEntity timeLineEntity;

	/**
	 * 创建或者更新timeline
	 */
	public String addOrUpdateTimeLine(String jsonString) {
		String result = null;
		try {
			Type type = new TypeToken<TimeLineEntity>() {
			}.getType();
			// Gson gives null for empty input; then neither branch runs and the method returns
			// null.
			timeLineEntity = gson.fromJson(jsonString, type);
			if (timeLineEntity != null) {
				// An empty or missing timeLineId selects creation; otherwise the id is looked up
				// as a terminal id and that record is updated.
				if (TextUtils.isEmpty(timeLineEntity.timeLineId)) {
					// 新建一条timeline
					result = create(timeLineEntity);
				} else {
					// 更新timeline数据
					result = updateTimeLine(timeLineManager.findByTerminalId(timeLineEntity.timeLineId),
							timeLineEntity);
				}
			}
		} catch (Exception e) {
			// Any failure in parsing, creating or updating is reported as status N, error code 100
			// and the exception message.
			entity.setErrorCode("100");
			entity.setStatus("N");
			entity.setMsg(e.getMessage());
			result = gson.toJson(entity);
		}
		Log.d("CreateorUpdateTimeLine", "result == " + result);
		return result;
	}

	/**
	 * Applies entity1 to an existing record and marks it status 2 with isUpdate 0; this class uses
	 * status 1 for creation and -1 for deletion.
	 */
	public String updateTimeLine(final CustomerTimeLine timeline, final TimeLineEntity entity1) {
		if (timeline != null) {
			timeline.setStatus(2);
			timeline.setIsUpdate(0);
			// Blank content keeps the stored content, but lineDate is always overwritten with the
			// parsed value.
			if (!TextUtils.isEmpty(entity1.content)) {
				timeline.setContent(entity1.content);
			}
			timeline.setLineDate(TimeHelper.stringToDate(entity1.lineDate));
			// Without a picture the record is saved at once; with one, the picture is uploaded
			// first and the record is saved only if a non-empty resourceId comes back.
			if (TextUtils.isEmpty(entity1.picPath)) {
				timeLineManager.updateTimeLineContent2(timeline);
				entity.setMsg("");
				entity.setStatus("Y");
				entity.setErrorCode("200");
			} else {
				String base64String = FileHelper.getBase64StringByUri(entity1.picPath);
				// Reset before the request so that a true left by an earlier upload cannot end the
				// wait at once.
				uploadFinish = false;
				ComponentEngine.getInstance().getComponent(SyncManager.class)
						.requestUploadPicService(base64String, new SyncManager.ResponseCallback() {
							@Override
							public void onResultBack(Map<String, Object> map) {
								// An empty or missing resourceId is reported as status N with code
								// 100, and nothing is written through the manager.
								resourceId = (String) map.get("resourceId");
								if (!TextUtils.isEmpty(resourceId)) {
									timeLineManager.updateTimeLine(timeline, entity1.picPath, resourceId);
									entity.setStatus("Y");
									entity.setMsg("");
									entity.setErrorCode("");
								} else {
									entity.setStatus("N");
									entity.setMsg("");
									entity.setErrorCode("100");
								}
								uploadFinish = true;
							}

							@Override
							public void onException(Exception e) {
								entity.setStatus("N");
								entity.setMsg("");
								entity.setErrorCode("100");
								uploadFinish = true;
							}
						});
				// Blocks the calling thread until either callback sets uploadFinish, so the
				// returned JSON reflects the upload outcome.
				while (!uploadFinish) {
				}
			}
		}
		// If timeline is null, nothing is changed and entity is serialized as it stands.
		return gson.toJson(entity);
	}

	/**
	 * Reads picPath from the timeLineEntity field rather than entity1; they match because
	 * addOrUpdateTimeLine passes that same object.
	 */
	private String create(final TimeLineEntity entity1) {
		try {
			if (TextUtils.isEmpty(timeLineEntity.picPath)) {
				// 创建无图片的timeline
				createTimeLine(entity1);
				entity.setStatus("Y");
				entity.setMsg("");
				entity.setErrorCode("");
			} else {
				String base64String = FileHelper.getBase64StringByUri(entity1.picPath);
				uploadFinish = false;
				ComponentEngine.getInstance().getComponent(SyncManager.class)
						.requestUploadPicService(base64String, new SyncManager.ResponseCallback() {
							@Override
							public void onResultBack(Map<String, Object> map) {
								resourceId = (String) map.get("resourceId");
								if (resourceId != null && !resourceId.isEmpty()) {
									// Setting the id on the request object is how createTimeLine
									// receives it, since entity1 is that same object.
									timeLineEntity.picResourceId = resourceId;
									createTimeLine(entity1);
									entity.setStatus("Y");
								} else {
									entity.setStatus("N");
									entity.setMsg("");
								}
								uploadFinish = true;
							}

							@Override
							public void onException(Exception e) {
								entity.setStatus("N");
								entity.setMsg("");
								entity.setErrorCode("100");
								Log.e("requestUploadPicService", "result = failed" + e.getMessage());
								uploadFinish = true;
							}
						});
				// Same wait as in updateTimeLine, logging on every pass.
				while (!uploadFinish) {
					Log.i("UploadPicService", "waiting waiting");
				}
			}
		} catch (Exception e) {
			// Exceptions thrown on this thread give status N with a fixed message.
			entity.setStatus("N");
			entity.setMsg("创建顾客动态或修改失败");
		}
		return gson.toJson(entity);
	}

	/**
	 * @param entity
	 *            动态数据，picResourceId 为图片的id
	 */
	private CustomerTimeLine createTimeLine(TimeLineEntity entity) {
		// Builds a new record owned by the current Ada, with a fresh UUID terminal id, status 1
		// and isUpdate 0. The record is handed to the manager together with the picture path and
		// resource id.
		CustomerTimeLine newTimeLine = new CustomerTimeLine();
		String terminalId = Utils.getUUID();
		newTimeLine.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
		newTimeLine.setTerminalId(terminalId);
		Date currentDate = TimeHelper.stringToDate(entity.lineDate);
		// When stringToDate returns null, the current time is used instead.
		newTimeLine.setLineDate(currentDate == null ? new Date() : currentDate);
		newTimeLine.setContent(entity.content);
		newTimeLine.setCustomerTerminalId(entity.customerId);
		newTimeLine.setIsUpdate(0);
		newTimeLine.setStatus(1);
		newTimeLine.setTerminalCreateDate(new Date());
		String picResourceId = entity.picResourceId;
		timeLineManager.createTimeLine(newTimeLine, entity.picPath, picResourceId);
		return newTimeLine;
	}

	/**
	 * Soft delete: the record gets status -1 and isUpdate 0 through the manager. A missing id or
	 * record throws and is reported as status N with error code 100.
	 */
	public String deleteTimeLine(String jsonString) {
		String timeLineId;
		try {
			JsonElement element = new JsonParser().parse(jsonString);
			timeLineId = element.getAsJsonObject().get("timeLineId").getAsString();
			CustomerTimeLine timeline = timeLineManager.findByTerminalId(timeLineId);
			// 将timeline的状态改为remove
			timeline.setStatus(-1);
			timeline.setIsUpdate(0);
			timeLineManager.deleteCustomerTimeLine(timeline);
			entity.setStatus("Y");
		} catch (Exception e) {
			entity.setErrorCode("100");
			entity.setStatus("N");
			entity.setMsg(e.getMessage());
		}
		return gson.toJson(entity);
	}

	/**
	 * 通过客户ID获取客户动态
	 */
	public String getTimeLines(String jsonString) {
		// Builds one response entity per stored record, turning a null date, picture path or
		// relation into an empty string.
		List<TimeLineEntity> timeLineList = new ArrayList<TimeLineEntity>();
		ResponseListBaseEntity<TimeLineEntity> responseTimeLine = new ResponseListBaseEntity<TimeLineEntity>();
		try {
			JsonElement element = new JsonParser().parse(jsonString);
			String customerId = element.getAsJsonObject().get("customerId").getAsString();
			Customer customer = customerManager.findByTerminalId(customerId);
			// Refreshes the pending-download list as a side effect; the loop below queries the
			// records a second time.
			needDownLoadPictures = initPictureInfos(timeLineManager.findByCustomer(customer));

			for (CustomerTimeLine item : timeLineManager.findByCustomer(customer)) {
				TimeLineEntity entity = new TimeLineEntity();
				// 设置实体对象的值
				entity.content = item.getContent();
				if (item.getLineDate() != null) {
					entity.lineDate = TimeHelper.dateToSting(item.getLineDate());
				} else {
					entity.lineDate = "";
				}
				entity.customerId = item.getCustomerTerminalId();
				String timeLinePicPath = timeLineManager.getTimeLinePicturePath(item);
				entity.picPath = timeLinePicPath == null ? "" : timeLinePicPath;
				// 获取resourceId
				CustomerRelation relation = timeLineManager.getCustomerRelation(item);
				if (relation != null) {
					entity.picResourceId = relation.getRelateObjServerId();
				} else {
					entity.picResourceId = "";
				}
				entity.timeLineId = item.getTerminalId();
				timeLineList.add(entity);
			}
			responseTimeLine.setMsg("");
			responseTimeLine.setErrorCode("");
			responseTimeLine.setStatus("Y");
			responseTimeLine.setData(timeLineList);
		} catch (Exception e) {
			e.printStackTrace();
			responseTimeLine.setStatus("N");
			responseTimeLine.setMsg("获取动态失败！");
			responseTimeLine.setErrorCode("");
			responseTimeLine.setData(new ArrayList<TimeLineEntity>());
		}
		Log.d("timeline", gson.toJson(responseTimeLine));
		return gson.toJson(responseTimeLine);
	}

	/**
	 * 从数据库中获取完整的timeline图片列表，等待下载数据
	 * 
	 * @param timeLineList
	 *            客户的timeline列表
	 * @return 图片id列表
	 */
	public List<String> initPictureInfos(List<CustomerTimeLine> timeLineList) {
		List<String> results = new ArrayList<String>();
		for (CustomerTimeLine item : timeLineList) {
			CustomerRelation relation = timeLineManager.getCustomerRelation(item);
			if (relation != null) {
				String picResourceId = relation.getRelateObjServerId();
				if (!TextUtils.isEmpty(picResourceId)) {
					String picPath = timeLineManager.getTimeLinePicturePath(item);
					if (TextUtils.isEmpty(picPath)) {
						results.add(picResourceId);
					}
				}

			}
		}
		return results;
	}

	/**
	 * Returns true once download requests have been issued for a non-empty list, not when they
	 * finish. An empty list or any exception gives false; the customerId value held in ownerAda is
	 * used as a customer terminal id.
	 */
	public boolean getPicInfo(String jsonString) {
		String ownerAda;
		try {
			JsonElement element = new JsonParser().parse(jsonString);
			ownerAda = element.getAsJsonObject().get("customerId").getAsString();
			Customer customer = customerManager.findByTerminalId(ownerAda);
			needDownLoadPictures = initPictureInfos(timeLineManager.findByCustomer(customer));
			if (needDownLoadPictures.size() != 0) {
				for (int i = 0; i < needDownLoadPictures.size(); i++) {
					downloadPicData(needDownLoadPictures.get(i));
				}
				Log.e("isDownload", " ============ end download ==============");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * 从服务器下载数据
	 */
	private boolean downloadPicData(final String resourceId) {
		Log.e("download start", "======= start ========");
		ComponentEngine.getInstance().getComponent(SyncManager.class)
				.requestDownloadPicService(resourceId, new SyncManager.HttpResponseListener() {
					@Override
					public void onComplete() {
						Log.e("downloadPicData", "download is Success and pictureId = " + resourceId);
					}

					@Override
					public void onException(Exception exception) {
						Log.e("download start", "======= end ========" + exception.getMessage());
					}
				});
		return true;
	}

	/**
	 * Same lookup as getPicInfo but only counts; parse and lookup errors are not caught here and
	 * reach the caller.
	 */
	public int getNeedDownloadPicCounts(String jsonString) {
		String ownerAda = new JsonParser().parse(jsonString).getAsJsonObject().get("customerId").getAsString();
		Customer customer = customerManager.findByTerminalId(ownerAda);
		return initPictureInfos(timeLineManager.findByCustomer(customer)).size();
	}
}
