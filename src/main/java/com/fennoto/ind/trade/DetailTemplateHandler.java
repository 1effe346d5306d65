/*
 * Updates a DetailTemplateActivity when message 1 arrives. A BaseModel with a symbol gets a quote
 * display through TradeFormatter; any other non-null data goes through fillViews. Each path calls
 * quoteUpdater.refresh exactly once.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

import com.fennoto.ind.trade.model.BaseModel;

final class DetailTemplateHandler extends Handler {
	private DetailTemplateActivity template;
	DetailTemplateHandler(DetailTemplateActivity template) {
		this.template=template;
	}
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);             
            switch(msg.what){
            case 1:
        		// With null data nothing is filled, but the refresh below still runs.
        		if(template.data!=null){
        			if(template.data instanceof BaseModel){
        				BaseModel model = (BaseModel)template.data;
            			if (model.symbol != null) {
            				template.quoteUpdater.refresh();
            				TradeFormatter.showQuote(this.template, model);            				
                            break;
            			}
        			}
        			//刷新其他数据
        			template.fillViews(template.views, template.data);
        		}
        		template.quoteUpdater.refresh();
                break;
            default:
                break;
        	}  
        }	
}
