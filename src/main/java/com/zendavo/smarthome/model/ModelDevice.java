/*
 * Pairs a Device with the delay value and control command it carries inside a model, identified by
 * modelId. All three are kept as strings exactly as given. The class does not extend DataSupport,
 * so LitePal does not persist it.
 */
package com.zendavo.smarthome.model;

public class ModelDevice {
	// 模型id
	private String modelId;
	//延迟
	private String delayValues;
	// 该设备的控制命令信息
	private String controlCommand;
	// 设备信息
	private Device device;

	/**
	 * Stores each argument as given; a null device or empty string is accepted unchanged.
	 */
	public ModelDevice(String modelId, String delayValues, String controlCommand, Device device) {
		super();
		this.modelId = modelId;
		this.delayValues = delayValues;
		this.controlCommand = controlCommand;
		this.device = device;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getDelayValues() {
		return delayValues;
	}

	public void setDelayValues(String delayValues) {
		this.delayValues = delayValues;
	}

	public String getControlCommand() {
		return controlCommand;
	}

	public void setControlCommand(String controlCommand) {
		this.controlCommand = controlCommand;
	}


	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

}
