/*
 * Contract for a model that exposes a name, a rate and a percentage change, each one readable and
 * settable.
 */
package org;

public interface InfCommonModel {
	public String getModelName();
	public void setModelName(String modelName);
	
	public Double getModelPercentChange();
	public void setModelPercentChange(Double percentChange);
	
	public Double getModelRate() ;
	public void setModelRate(Double rate) ;
}
