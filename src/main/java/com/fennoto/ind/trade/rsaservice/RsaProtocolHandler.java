/*
 * Converts between the trading server's binary packets and the app's request maps and shared
 * AccountInfo caches. The builder methods lay out a packet with a length field at offset 0, a
 * protocol field at offset 4 and the body from offset 6; several of them DES-encrypt that packet
 * and wrap it in an outer header carrying 31303. onResponse unwraps incoming data and dispatches
 * on the protocol code to system-status handling, cache clearing, parseTable or parseDomain.
 * Pending requests sit in the service's shared ConcurrentLinkedQueue: the head map is matched by
 * its "request_protocal" value, gets its answer under "result", and is polled. Data with no
 * matching request is treated as a push and lands in AccountInfo static fields, and the top
 * TradeBaseActivity is notified.
 */
package com.fennoto.ind.trade.rsaservice;

import android.app.Activity;

import com.fennoto.common.common.util.CommonUtil;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.TradeBaseActivity;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.core.ProtocolCodec;
import com.fennoto.ind.trade.data.TradeApi;
import com.fennoto.ind.trade.model.AccountList;
import com.fennoto.ind.trade.model.ChargeInfo;
import com.fennoto.ind.trade.model.CurrencyList;
import com.fennoto.ind.trade.model.HoldingInfo;
import com.fennoto.ind.trade.model.HoldingList;
import com.fennoto.ind.trade.model.ItemListBase;
import com.fennoto.ind.trade.model.PositionList;
import com.fennoto.ind.trade.model.QuoteDetail;
import com.fennoto.ind.trade.model.StockHoldingItem;
import com.fennoto.ind.trade.model.StockList;
import com.fennoto.ind.trade.model.TradeRecord;
import com.fennoto.ind.trade.model.TransactionList;
import com.fennoto.ind.trade.model.WatchList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps no state of its own besides the service, whose request queue, DES key and challenge fields
 * every parse and build path reads or writes.
 */
public final class RsaProtocolHandler implements ProtocolCodec {

	/**服务类*/
    private RSADataServiceImpl service;

    /**
     * The service must be non-null, because each response and each build call uses its queue or
     * key.
     */
    public RsaProtocolHandler(RSADataServiceImpl dataService) {
		this.service = dataService;
	}

	/**
     * 搜索股票
     *
     * @param stockCode 股票代码
     * @param exchange  交易所
     * @return 股票对象
     */
    private static StockInfo searchStock(String stockCode, String exchange) {
        // Runs a blocking lookup through DataService instance 0 and returns whatever StockInfo
        // that service's shared model holds once its status leaves 0.
        DataService service = DataService.getInstance(0);
        String sSotckCode = "";
        // If "HK;H;" occurs in the code, the first five characters are dropped, so "HK;H;00700"
        // becomes "00700". Otherwise the code is used as given.
        int position = stockCode.indexOf("HK;H;");
        if (position != -1) {
        	sSotckCode = stockCode.substring(5, stockCode.length());
        } else {
        	sSotckCode = stockCode;
        }

        StockInfo stockInfoVO = new StockInfo();
        // The code that is searched is the exchange's market code followed by the bare stock code.
        String sMarketCode = AccountInfo.getMarketCode(exchange);
        stockInfoVO.code = sMarketCode + sSotckCode;
        // Status starts at 0, and the wait below reads status 0 on the service model as "still
        // pending".
        stockInfoVO.requestType = 0;
        stockInfoVO.status = 0;
        service.searchStockInfo(stockInfoVO);
        // Polls every 20 ms. The counter starts at 20 and stops at 5000, so at most 249 sleeps,
        // about 4.98 s, block the calling thread. The loop ends early when the model is null or
        // its status changes.
        int outCounter = 20;
        // 查询得到数据或超时退出
        while (outCounter < 5000 && service.model != null && service.model.status == 0) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt only cuts the current sleep short, and polling continues.
                e.printStackTrace();
            }
            outCounter += 20;
        }

        // A timeout returns null, and so does a null or non-StockInfo model. The fill methods
        // below treat null as "keep the old value".
        stockInfoVO = outCounter >= 5000 ? null : (service.model instanceof StockInfo) ? (StockInfo) service.model : null;
        return stockInfoVO;
    }

    /**
     * 请求历史委托与成交记录
     *
     * @param bd            开始日期
     * @param ed            结束日期
     * @param isQueryOrders 为true时结果转换为StockList，否则转换为PositionList
     */
    public static ItemListBase queryHistoryOrders(Calendar bd, Calendar ed, boolean isQueryOrders) {
        // Both bounds are sent as eight-digit yyyyMMdd strings under BD and ED, the same keys
        // buildHistoryRequest reads from its map.
        String BD = CommonUtil.formatDate(bd, "yyyyMMdd");
        String ED = CommonUtil.formatDate(ed, "yyyyMMdd");
        Map mapParam = new HashMap();
        mapParam.put("BD", BD);
        mapParam.put("ED", ED);
        Map result = TradeApi.getInstance(0).queryHistoryOrderAndTrade(mapParam);

        ItemListBase list = isQueryOrders ? (ItemListBase) android.support.v4.a.a.a(result, StockList.class) : (ItemListBase) android.support.v4.a.a.a(result, PositionList.class);
        return list;
    }

    /**
     * 填充股票名称
     */
    public static void fillStockNames(AccountList list) {
        // Each item costs one blocking searchStock call of up to about 5 s, so a long list can
        // block for minutes. An item whose lookup returns null keeps its current name.
        if (list != null && list.items != null) {

            for (int i = 0; i < list.items.size(); i++) {
                StockHoldingItem item = list.items.get(i);
                StockInfo stockInfoVO = searchStock(item.code, item.account);
                if (stockInfoVO != null) {
                    item.name = stockInfoVO.name;
                }
            }
        }
    }

    /**
     * 填充股票名称
     */
    public static void fillHistoryNames(StockList list) {
        if (list != null && list.items != null) {
            // Runs the same per-record blocking lookup, keyed by stockCode and account. Only a
            // found stock overwrites the record's field.
            for (int i = 0; i < list.items.size(); i++) {
                final TradeRecord item = list.items.get(i);
                StockInfo stockInfoVO = searchStock(item.stockCode, item.account);
                if (stockInfoVO != null) {
                    item.quantity = stockInfoVO.name;
                }
            }
        }
    }

    /**
     * 填充股票名称
     */
    public static void fillOrderNames(PositionList list) {
        if (list != null && list.items != null) {
            // Runs the same per-record blocking lookup, keyed by orderCode and account. A record
            // whose lookup fails is left untouched.
            for (int i = 0; i < list.items.size(); i++) {
                final QuoteDetail item = list.items.get(i);
                StockInfo stockInfoVO = searchStock(item.orderCode, item.account);
                if (stockInfoVO != null) {
                    item.price = stockInfoVO.name;
                }
            }
        }
    }

    /**
     * 填充股票名称以及现价
     */
    public static void fillHoldingNames(TransactionList list) {
        if (list != null && list.items != null) {
            for (int i = 0; i < list.items.size(); i++) {
                final HoldingInfo item = list.items.get(i);
                // The holding's market serves as the exchange. The name replaces marketCap only
                // when it is non-null and non-empty. For any found stock, lastPrice is always
                // overwritten with the price turned into text by string concatenation.
                StockInfo stockInfoVO = searchStock(item.stockCode, item.market);
                if (stockInfoVO != null) {
                    item.marketCap = (stockInfoVO.name != null && !stockInfoVO.name.equals("")) ? stockInfoVO.name : item.marketCap;
                    item.lastPrice = "" + stockInfoVO.price;
                }
            }
        }
    }

    /**
     * 基于域的协议报文解析
     */
    private void parseDomain(DomainMessage dm, Map paramMap) {
        String beginMessage = "begin parseDomain()====" + dm.getName() + "====" + paramMap;
        // This is the same queue that onResponse peeked to find paramMap, so a poll here removes
        // paramMap when it is the head.
        final ConcurrentLinkedQueue<Map> requestQueue = service.getRequestQueue(); // 待处理的请求队列

        String header = dm.getName();
        // 交易者信息
        if ("T".equals(header)) {
             String UN = dm.getFieldValue("UN");
             String MC = dm.getFieldValue("MC");
             if (AccountInfo.traderInfo == null) AccountInfo.traderInfo = new WatchList();
             AccountInfo.traderInfo.userName = UN;
             AccountInfo.traderInfo.pwdStatus = dm.getFieldValue("UDPI");
             String message = "交易者信息===UN:" + UN + ",MC:" + MC + ",SD:" + dm.getFieldValue("SD");
        } else if ("A".equals(header)) {
            String TS = dm.getFieldValue("TS");
            String message = "帐号信息==TS:" + TS;
        } else if ("C".equals(header)) {
            String CR = dm.getFieldValue("CR");
            String MC = dm.getFieldValue("MC");
            String SR = dm.getFieldValue("SR");
            String LR = dm.getFieldValue("LR");
            // A fresh ChargeInfo replaces AccountInfo.chargeInfo on every C message, so no field
            // carries over from an earlier message.
            ChargeInfo info = new ChargeInfo();
            info.commissionRate = CR;
            info.minCommission = MC;
            info.stampRate = SR;
            info.levyRate = LR;
            String message = "佣金参数===" + info;
            AccountInfo.chargeInfo = info;
        } else if ("CB".equals(header)) {
            // Funds arrive as one map of sixteen fields, wrapped in a one-element list under key
            // CB.
            List cbList = new ArrayList();
            Map cbMap = new HashMap();
            String TI = dm.getFieldValue("TI");
            String PP = dm.getFieldValue("PP");
            String AB = dm.getFieldValue("AB");
            String COH = dm.getFieldValue("COH");
            String TB = dm.getFieldValue("TB");
            String TS = dm.getFieldValue("TS");
            String DT = dm.getFieldValue("DT");
            String DTM = dm.getFieldValue("DTM");
            String CL = dm.getFieldValue("CL");
            String MV = dm.getFieldValue("MV");
            String ME = dm.getFieldValue("ME");
            String CV = dm.getFieldValue("CV");
            String CO = dm.getFieldValue("CO");
            String OTA = dm.getFieldValue("OTA");
            String LV = dm.getFieldValue("LV");
            String CR = dm.getFieldValue("CR");
            cbMap.put("TI", TI);
            cbMap.put("PP", PP);
            cbMap.put("AB", AB);
            cbMap.put("COH", COH);
            cbMap.put("TB", TB);
            cbMap.put("TS", TS);
            cbMap.put("DT", DT);
            cbMap.put("DTM", DTM);
            cbMap.put("CL", CL);
            cbMap.put("MV", MV);
            cbMap.put("ME", ME);
            cbMap.put("CV", CV);
            cbMap.put("CO", CO);
            cbMap.put("OTA", OTA);
            cbMap.put("LV", LV);
            cbMap.put("CR", CR);
            cbList.add(cbMap);
            String message = "资金：TI:" + TI + ",CO:" + CO + ",CR:" + CR + ",DT:" + DT;
            // A funds request also needs the SR holdings table that parseTable handles, and
            // whichever half arrives second completes the request. Here, if SR already set
            // HoldingStockState to "1", the request is removed from the queue and gets result "1".
            // Otherwise FundsInfoState tells the SR branch that funds are done.
            if (paramMap != null) {
                paramMap.put("CB", cbList);
                if ("1".equals(paramMap.get("HoldingStockState"))) {
                    requestQueue.remove(paramMap);
                    paramMap.put("result", "1");
                } else {
                    paramMap.put("FundsInfoState", "1");
                }
            } else {
                // With no matching request, the funds are a push. They are wrapped with result
                // "1", passed with CurrencyList.class to a.a.a, and the cast result replaces
                // AccountInfo.fundsList.
                Map selftMap = new HashMap();
                selftMap.put("CB", cbList);
                selftMap.put("result", "1");
                CurrencyList curList = (CurrencyList) android.support.v4.a.a.a(selftMap, CurrencyList.class);
                AccountInfo.fundsList = curList;
            }

		} else if ("TO".equals(header)) {
			// Order pushes are acted on only while a request is pending and its request_protocal
			// is 31008, the code buildOrderRequest uses. Without a pending request the message is
			// dropped.
			if (paramMap != null) {
				int protocal = (Integer)paramMap.get("request_protocal");
				if(protocal == 31008){
					// The head is polled first. It is the paramMap that onResponse peeked, and it
					// then receives the order fields.
					requestQueue.poll();
					String OID = dm.getFieldValue("OID");
					String AID = dm.getFieldValue("AID");
					String HKE = dm.getFieldValue("HKE");
					String DT = dm.getFieldValue("DT");
					String TM = dm.getFieldValue("TM");
					String UD = dm.getFieldValue("UD");
					String UT = dm.getFieldValue("UT");
					String SC = dm.getFieldValue("SC");
					String OS = dm.getFieldValue("OS");
					String OP = dm.getFieldValue("OP");
					String OQ = dm.getFieldValue("OQ");
					String FQ = dm.getFieldValue("FQ");
					String OSQ = dm.getFieldValue("OSQ");
					String OSS = dm.getFieldValue("OSS");
					String HT = dm.getFieldValue("HT");
					
					paramMap.put("OID", OID);
					paramMap.put("AID", AID);
					paramMap.put("HKE", HKE);
					paramMap.put("DT", DT);
					paramMap.put("TM", TM);
					paramMap.put("UD", UD);
					paramMap.put("UT", UT);
					paramMap.put("SC", SC);
					paramMap.put("OS", OS);
					paramMap.put("OP", OP);
					paramMap.put("OQ", OQ);
					paramMap.put("FQ", FQ);
					paramMap.put("OSQ", OSQ);
					paramMap.put("OSS", OSS);
					paramMap.put("HT", HT);
					
					// Result "1" completes the order request. A TradeBaseActivity on top is then
					// told "push_today_order".
					paramMap.put("result", "1");

					String message = "下单后委托推送：OID:" + OID + ",SC:" + SC + ",UT:" + UT + ",OP:" + OP + ",OSS:" + OSS + ",OQ:" + OQ;
					Activity topActivity = BaseActivity.getTopActivity();
					if (topActivity != null && topActivity instanceof TradeBaseActivity) {
						((TradeBaseActivity) topActivity).onTradeMessage("push_today_order");
                    }
				}
			}
		} else if ("TH".equals(header)) {
			 // Uses the same gating as TO: a pending 31008 request is required, the head is
			 // polled, and the trade fields plus result "1" are written into it.
			 if (paramMap != null) {
				 int protocal = (Integer)paramMap.get("request_protocal");
				 if(protocal == 31008){
					 requestQueue.poll();
					 String OID = dm.getFieldValue("OID"); 
					 String AID = dm.getFieldValue("AID"); 
					 String DT = dm.getFieldValue("DT");
					 String TM = dm.getFieldValue("TM"); 
					 String UD = dm.getFieldValue("UD");
					 String UT = dm.getFieldValue("UT");
					 String SC = dm.getFieldValue("SC");
					 String OS = dm.getFieldValue("OS");
					 String OP = dm.getFieldValue("OP");
					 String FQ = dm.getFieldValue("FQ");
					 String ORDERSTATUS = dm.getFieldValue("ORDERSTATUS");
					 
					 paramMap.put("OID", OID);
					 paramMap.put("AID", AID);
					 paramMap.put("DT", DT);
					 paramMap.put("TM", TM);
					 paramMap.put("UD", UD);
					 paramMap.put("UT", UT);
					 paramMap.put("SC", SC);
					 paramMap.put("OS", OS);
					 paramMap.put("OP", OP);
					 paramMap.put("FQ", FQ);
					 paramMap.put("ORDERSTATUS", ORDERSTATUS);
					 paramMap.put("result", "1");
					 
					 QuoteDetail todayOrderVO = (QuoteDetail)android.support.v4.a.a.a(paramMap, QuoteDetail.class);
					 // todayOrders is created the first time a trade message arrives.
					 if (AccountInfo.todayOrders == null) {
						 AccountInfo.todayOrders = new PositionList();
					 }
										
					// 更新缓存列表中数据
					boolean isExist = false;
					// An entry whose status equals the new record's status is replaced in place.
					// Inserting at i+1 and then removing i leaves the new record at index i, so
					// [a,b,c] with a match at 1 becomes [a,x,c]. With no match, the record goes to
					// the front.
					for(int i=0;i<AccountInfo.todayOrders.items.size();i++){
						QuoteDetail todayOrderVO_T = AccountInfo.todayOrders.items.get(i);
						if(todayOrderVO.status != null && todayOrderVO.status.equals(todayOrderVO_T.status)){
							AccountInfo.todayOrders.items.add(i + 1, todayOrderVO);
							AccountInfo.todayOrders.items.remove(i);

							isExist = true;
							break;
						}
					}
																
					if(!isExist){
						AccountInfo.todayOrders.items.add(0, todayOrderVO);
					}

					// Result "1" on the cached list marks it as filled. The activity then hears
					// "push_today_order", as in the TO branch.
					AccountInfo.todayOrders.result = "1";

					String message = "下单后成交推送：OID:" + OID + ",SC:" + SC + ",DT:" + DT + ",OP:" + OP + ",ORDERSTATUS:" + ORDERSTATUS;
					Activity topActivity = BaseActivity.getTopActivity();
					if (topActivity != null && topActivity instanceof TradeBaseActivity) {
						((TradeBaseActivity) topActivity).onTradeMessage("push_today_order");
                    }
				 }
			 }					
		}		

        String endMessage = "end parseDomain()========" + paramMap;
    }

    /**
     * 基于表的协议报文解析
     */
    private void parseTable(TableMessage dm, Map paramMap) {
        String beginMessage = "begin parseTable()====" + dm.getName() + "====" + paramMap;
        final ConcurrentLinkedQueue<Map> requestQueue = service.getRequestQueue(); // 待处理的请求队列

        // A table with no fields ends a pending request with result "-99" but leaves it in the
        // queue.
        int fieldCount = dm.getFieldCount();
        if (fieldCount == 0) {
        	if (paramMap != null) {
                paramMap.put("result", "-99");
            }
            return;
        }

        int totalRecords = dm.getTotalCount();
        // The row count is totalCount divided by fieldCount, rounded up. For example, 10 and 4
        // give 3 rows, and 8 and 4 give 2.
        int rowNums = totalRecords % fieldCount == 0 ? totalRecords / fieldCount : (totalRecords / fieldCount + 1);

        String header = dm.getName();
        if ("CCYRATE".equals(header)) {

            // The head is polled as soon as a rate table answers a request, before any row is
            // read. Rates that arrive without a request are parsed and then kept nowhere.
            if (paramMap != null) {
                requestQueue.poll();
            }

            List list = new ArrayList();
            for (int i = 0; i < rowNums; i++) {
                Map rowMap = new HashMap();

                DomainMessage row = dm.getRow(i);
                String CCY = row.getFieldValue("CCY");
                String RATE = row.getFieldValue("RATE");
                String BIDRATE = row.getFieldValue("BIDRATE");
                String ASKRATE = row.getFieldValue("ASKRATE");
                String BASECCY = row.getFieldValue("BASECCY");

                rowMap.put("CCY", CCY);
                rowMap.put("RATE", RATE);
                rowMap.put("BIDRATE", BIDRATE);
                rowMap.put("ASKRATE", ASKRATE);
                rowMap.put("BASECCY", BASECCY);
                list.add(rowMap);

                String message = "汇率：CCY:" + CCY + ",RATE:" + RATE + ",BASECCY:" + BASECCY;
            }

            if (paramMap != null) {
                paramMap.put("CCYRATE", list);
                paramMap.put("result", "1");
            }

        } else if ("SR".equals(header)) {
            // Each holding row becomes a map of eleven fields, keyed by the same names the row
            // uses.
            List list = new ArrayList();
            for (int i = 0; i < rowNums; i++) {
                Map rowMap = new HashMap();
                DomainMessage row = dm.getRow(i);
                String SC = row.getFieldValue("SC");
                String QTY = row.getFieldValue("QTY");
                String QTY_T_1 = row.getFieldValue("QTY_T_1");
                String QTY_T_2 = row.getFieldValue("QTY_T_2");
                String QOH = row.getFieldValue("QOH");
                String AP = row.getFieldValue("AP");
                String PC = row.getFieldValue("PC");
                String EC = row.getFieldValue("EC");
                String SN = row.getFieldValue("SN");
                String PR = row.getFieldValue("PR");
                String CCY = row.getFieldValue("CCY");

                rowMap.put("SC", SC);
                rowMap.put("QTY", QTY);
                rowMap.put("QTY_T_1", QTY_T_1);
                rowMap.put("QTY_T_2", QTY_T_2);
                rowMap.put("QOH", QOH);
                rowMap.put("AP", AP);
                rowMap.put("PC", PC);
                rowMap.put("EC", EC);
                rowMap.put("SN", SN);
                rowMap.put("PR", PR);
                rowMap.put("CCY", CCY);

                String message = "持仓：SC:" + SC + ",QTY:" + QTY + ",QOH:" + QOH + ",AP:" + AP;
                list.add(rowMap);
            }

            // This is the holdings half of the pairing with the CB branch of parseDomain. The head
            // is polled whenever SR answers a request, but result "1" is set only if funds already
            // arrived. Otherwise HoldingStockState lets CB finish the request.
            if (paramMap != null) {
                requestQueue.poll();
                paramMap.put("SR", list);
                if ("1".equals(paramMap.get("FundsInfoState"))) {
                    paramMap.put("result", "1");
                } else {
                    paramMap.put("HoldingStockState", "1");
                }
            } else {
                // As a push, the holdings are wrapped with result "1" and, through
                // TransactionList, replace AccountInfo.stockHoldings.
                Map selftMap = new HashMap();
                selftMap.put("SR", list);
                selftMap.put("result", "1");
                TransactionList sotckList = (TransactionList) android.support.v4.a.a.a(selftMap, TransactionList.class);
                AccountInfo.stockHoldings = sotckList;
            }
        } else if ("TO".equals(header)) {
			// Order rows are attached under TO, but this branch neither sets result nor polls the
			// queue. Rows that arrive with no request are discarded.
			List list = new ArrayList();
			for (int i = 0; i < rowNums; i++) {
				Map rowMap = new HashMap();

				DomainMessage row = dm.getRow(i);
				String OID = row.getFieldValue("OID");
				String AID = row.getFieldValue("AID");
				String HKE = row.getFieldValue("HKE");
				String DT = row.getFieldValue("DT");
				String TM = row.getFieldValue("TM");
				String UD = row.getFieldValue("UD");
				String UT = row.getFieldValue("UT");
				String SC = row.getFieldValue("SC");
				String OS = row.getFieldValue("OS");
				String OP = row.getFieldValue("OP");
				String OQ = row.getFieldValue("OQ");
				String FQ = row.getFieldValue("FQ");
				String OSQ = row.getFieldValue("OSQ");
				String OSS = row.getFieldValue("OSS");
				String HT = row.getFieldValue("HT");
				String EXC = row.getFieldValue("EXC");

				rowMap.put("OID", OID);
				rowMap.put("AID", AID);
				rowMap.put("HKE", HKE);
				rowMap.put("DT", DT);
				rowMap.put("TM", TM);
				rowMap.put("UD", UD);
				rowMap.put("UT", UT);
				rowMap.put("SC", SC);
				rowMap.put("OS", OS);
				rowMap.put("OP", OP);
				rowMap.put("OQ", OQ);
				rowMap.put("FQ", FQ);
				rowMap.put("OSQ", OSQ);
				rowMap.put("OSS", OSS);
				rowMap.put("HT", HT);
				rowMap.put("EXC", EXC);

                String message = "委托数据=OID:" + OID + " ; date:" + DT + ";OQ" + OQ;
                list.add(rowMap);
            }

            if (paramMap != null) {
                paramMap.put("TO", list);
            }
        } else if ("TH".equals(header)) {
            // Each trade row becomes a map of eleven fields. A pending request gets them under TH,
            // is polled, and is completed with "1".
            List list = new ArrayList();

            for (int i = 0; i < rowNums; i++) {
                DomainMessage row = dm.getRow(i);

                Map rowMap = new HashMap();
                String OID = row.getFieldValue("OID");
                String AID = row.getFieldValue("AID");
                String DT = row.getFieldValue("DT");
                String TM = row.getFieldValue("TM");
                String UD = row.getFieldValue("UD");
                String UT = row.getFieldValue("UT");
                String SC = row.getFieldValue("SC");
                String OS = row.getFieldValue("OS");
                String OP = row.getFieldValue("OP");
                String FQ = row.getFieldValue("FQ");
                String EXC = row.getFieldValue("EXC");

                rowMap.put("OID", OID);
                rowMap.put("AID", AID);
                rowMap.put("DT", DT);
                rowMap.put("TM", TM);
                rowMap.put("UD", UD);
                rowMap.put("UT", UT);
                rowMap.put("SC", SC);
                rowMap.put("OS", OS);
                rowMap.put("OP", OP);
                rowMap.put("FQ", FQ);
                rowMap.put("EXC", EXC);
                list.add(rowMap);

                String message = "成交数据=OID:" + OID + " ; Date" + DT;
            }

            if (paramMap != null) {
                requestQueue.poll();
                paramMap.put("TH", list);
                paramMap.put("result", "1");
            }

        } else if ("CM".equals(header)) {
            // Cash movements are five-field rows. A matched request gets them under CM with result
            // "1" but stays in the queue.
            List list = new ArrayList();
            for (int i = 0; i < rowNums; i++) {
                DomainMessage row = dm.getRow(i);
                Map rowMap = new HashMap();
                String DT = row.getFieldValue("DT");
                String TD = row.getFieldValue("TD");
                String VD = row.getFieldValue("VD");
                String CC = row.getFieldValue("CC");
                String AT = row.getFieldValue("AT");

                rowMap.put("DT", DT);
                rowMap.put("TD", TD);
                rowMap.put("VD", VD);
                rowMap.put("CC", CC);
                rowMap.put("AT", AT);

                list.add(rowMap);
                String message = "现金提存=DT:" + row.getFieldValue("DT") + " ; AMOUNT：" + row.getFieldValue("AT") + " ; TD：" + row.getFieldValue("TD");
            }
            if (paramMap != null) {
                paramMap.put("CM", list);
                paramMap.put("result", "1");
            } else {
                // As a push, the list is converted to HoldingList, and a null conversion ends the
                // method. It is stored in AccountInfo.cashRecords, and the activity is notified
                // unless the queue head is a 31000 request. That 31000 request is left queued
                // here.
                Map selfMap = new HashMap();
                selfMap.put("CM", list);
                selfMap.put("result", "1");
                HoldingList cashMoves = (HoldingList) android.support.v4.a.a.a(selfMap, HoldingList.class);
                if (cashMoves == null) return;
                Map map = requestQueue.peek();

                // request_protocal is compared as text through "" + value. An Integer 31000 or a
                // String "31000" both match, and a missing key gives "null" rather than an
                // exception.
                if (map != null && "31000".equals("" + map.get("request_protocal"))) {
                    AccountInfo.cashRecords = cashMoves;
                } else {
                    AccountInfo.cashRecords = cashMoves;
                    Activity topActivity = BaseActivity.getTopActivity();
                    if (topActivity != null && topActivity instanceof TradeBaseActivity) {
                        ((TradeBaseActivity) topActivity).onTradeMessage("push_cash_accesss");
                    }
                }
            }
        } else if ("SM".equals(header)) {
            // Stock movements are six-field rows, handled in the same way as the CM branch.
            List list = new ArrayList();
            for (int i = 0; i < rowNums; i++) {
                DomainMessage row = dm.getRow(i);
                Map rowMap = new HashMap();
                String DT = row.getFieldValue("DT");
                String TD = row.getFieldValue("TD");
                String VD = row.getFieldValue("VD");
                String SC = row.getFieldValue("SC");
                String QT = row.getFieldValue("QT");
                String EC = row.getFieldValue("EC");

                rowMap.put("DT", DT);
                rowMap.put("TD", TD);
                rowMap.put("VD", VD);
                rowMap.put("SC", SC);
                rowMap.put("QT", QT);
                rowMap.put("EC", EC);
                list.add(rowMap);

                String message = "股票往来=TD:" + row.getFieldValue("TD") + " ; QT：" + row.getFieldValue("QT") + " ; SC：" + row.getFieldValue("SC");
            }
            if (paramMap != null) {
                paramMap.put("SM", list);
                paramMap.put("result", "1");
            } else {
                Map selftMap = new HashMap();
                selftMap.put("SM", list);
                selftMap.put("result", "1");
                AccountList stockMoves = (AccountList) android.support.v4.a.a.a(selftMap, AccountList.class);
                // Same 31000 check as CM, but here the 31000 request is also polled and given
                // result "1". A login-time request is therefore completed by the stock-move push,
                // not by the cash-move one.
                Map map = requestQueue.peek();

                if (map != null && "31000".equals("" + map.get("request_protocal"))) {
                    AccountInfo.stockRecords = stockMoves;
                    requestQueue.poll();
                    map.put("result", "1");
                } else {
                    AccountInfo.stockRecords = stockMoves;
                    Activity topActivity = BaseActivity.getTopActivity();
                    if (topActivity != null && topActivity instanceof TradeBaseActivity) {
                        ((TradeBaseActivity) topActivity).onTradeMessage("push_stock_accesss");
                    }
                }
            }
        }

        String endMessage = "end parseTable()========" + paramMap;
    }

    /**
     * 获取现金提存记录
     */
    public static HoldingList getCashRecords() {
        // Returns null when nothing is cached. The list that is reversed is the one returned by
        // CommonUtil.deepCopy, not AccountInfo.cashRecords, so every call starts from the cache's
        // stored order.
        if (AccountInfo.cashRecords != null) {
            HoldingList list = (HoldingList) CommonUtil.deepCopy(AccountInfo.cashRecords);
            Collections.reverse(list.items);
            return list;
        }
        return null;
    }

    /**
     * 获取股票往来记录
     */
    public static AccountList getStockRecords() {
        // Mirrors getCashRecords for AccountInfo.stockRecords: null when empty, otherwise the
        // reversed list returned by CommonUtil.deepCopy.
        if (AccountInfo.stockRecords != null) {
            AccountList list = (AccountList) CommonUtil.deepCopy(AccountInfo.stockRecords);
            Collections.reverse(list.items);
            return list;
        }
        return null;
    }

    @Override
    public final void onResponse(byte[] data) {
		// At least two bytes are needed for the protocol code, so shorter packets are ignored.
		if (data == null || data.length < 2) {
			return;
		}
		ConcurrentLinkedQueue<Map> requestQueue = service.getRequestQueue(); // 待处理的请求队列

		// 获得协议编号
		int protocalCode = android.support.v4.a.a.a(data, 0, 2);

		// destByte holds everything after the two protocol bytes. For 31303 it is replaced by the
		// decrypted inner packet.
		byte[] destByte = new byte[data.length - 2];
		System.arraycopy(data, 2, destByte, 0, data.length - 2);

		// Stays 0 for plain packets. For decrypted ones it becomes 6, to skip the inner length and
		// protocol fields that the builders below place at offsets 0 and 4.
		int domainOffset = 0;

		// 10012 is ignored. 31301 stores the whole raw packet, header included, on the service and
		// flags the challenge as answered.
		if (protocalCode == 10012) {
			return;
		} else if (protocalCode == 31301) {
			// 保存挑战应答
			service.reChallengeInfo = data;
			// 标记挑战已应答
			service.isChallengeResponsed = true;
			return;
		} else if (protocalCode == 31303) {
			// 解密加密包
			destByte = DesCipher.decrypt(service.getDeskey(), destByte);
			// After decryption, the real protocol code is taken from offset 4 of the inner packet,
			// and the switch below dispatches on this inner code.
			protocalCode = android.support.v4.a.a.a(destByte, 4, 2);
			String decryptMessage = "返回解密后的协议编号：" + protocalCode;
			domainOffset = 6;
        }

		switch (protocalCode) {
		// 系统响应
		case 31003:

			// The status code sits at offset 6. Each case completes the queue head only when its
			// request_protocal is one that status applies to, and otherwise the head stays queued.
			int sysCode = android.support.v4.a.a.a(destByte, 6, 4);
			Map reqMap = requestQueue.peek();
			switch (sysCode) {
			case 1:

				// Success completes only a 31009 request, the code buildChangePasswordRequest
				// uses.
				if (reqMap != null) {
					if ((Integer) reqMap.get("request_protocal") == 31009) {
						reqMap.put("result", "1");
						requestQueue.poll();
					}
				}
				break;
			case -2:
				Activity topActivity = BaseActivity.getTopActivity();
				// Under another screen only the current session is logged out: the trade login
				// screen can leave an older session open, and its -2 must not end the new one.
				if (topActivity != null && (topActivity instanceof TradeBaseActivity || service == TradeApi.dataService)) {
					if (topActivity instanceof TradeBaseActivity) {
						((TradeBaseActivity) topActivity).logoutAndNotify();
					} else {
						TradeApi.getInstance(0).logout(null);
					}
				}
				break;

			case -1:
				try {
					// The error text has its length at offset 10 and its bytes from offset 12,
					// decoded as GBK. Only a 31000 request, the code buildLoginRequest uses, is
					// completed. Any exception is printed and leaves the request queued.
					if (reqMap != null) {
						if ((Integer) reqMap.get("request_protocal") == 31000) {

							int bigPackageLen = android.support.v4.a.a.a(destByte, 10, 2);
							String errInfo = android.support.v4.a.a.a(destByte, 12, bigPackageLen, "gbk");

							reqMap.put("result", "-1");
							reqMap.put("system_result", "-1");
							reqMap.put("system_errInfo", errInfo);
							requestQueue.poll();
                        }
                    }
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;

			case -11:
				try {
					// Applies to any pending request, whatever its protocol, with the same
					// error-text layout.
					if (reqMap != null) {
						int bigPackageLen = android.support.v4.a.a.a(destByte, 10, 2);
						String errInfo = android.support.v4.a.a.a(destByte, 12, bigPackageLen, "gbk");

						reqMap.put("result", "-11");
						reqMap.put("system_result", "-11");
						reqMap.put("system_errInfo", errInfo);
						requestQueue.poll();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;

			case -10:
				try {
					// Applies only to a 31000 or 31008 request, with the same error-text layout.
					if (reqMap != null) {
						int reqProtocal = (Integer) reqMap.get("request_protocal");
						if (reqProtocal == 31000 || reqProtocal == 31008) {

							int bigPackageLen = android.support.v4.a.a.a(destByte, 10, 2);
							String errInfo = android.support.v4.a.a.a(destByte, 12, bigPackageLen, "gbk");

							reqMap.put("result", "-10");
							reqMap.put("system_result", "-10");
							reqMap.put("system_errInfo", errInfo);
							requestQueue.poll();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;

			case -8:
				// Completes only a 31008 request. There is no try block here, so an exception
				// while reading the error text propagates out of onResponse.
				if (reqMap != null) {
					if ((Integer) reqMap.get("request_protocal") == 31008) {

						int bigPackageLen = android.support.v4.a.a.a(destByte, 10, 2);
						String errInfo = android.support.v4.a.a.a(destByte, 12, bigPackageLen, "gbk");

						reqMap.put("result", "-8");
						reqMap.put("system_result", "-8");
						reqMap.put("system_errInfo", errInfo);
						requestQueue.poll();
					}
				}
				break;

			case -3:
				// Completes only a 31009 request. The stored result is the Integer -3, whereas the
				// other cases store Strings.
				if (reqMap != null) {
					if ((Integer) reqMap.get("request_protocal") == 31009) {
						reqMap.put("result", -3);
						requestQueue.poll();
					}
				}
				break;

			// Any other status code leaves the queue untouched.
			default:
				break;
			}
			String sysMessage = "返回的系统消息码：" + android.support.v4.a.a.a(destByte, 6, 4);
			break;

		// 清空现金提存记录缓存
		case 31017:
			// The items are cleared and the cache is then nulled, so getCashRecords returns null
			// until the next CM push.
			if(AccountInfo.cashRecords !=  null){
				AccountInfo.cashRecords.items.clear();
				AccountInfo.cashRecords = null;
			}
			break;
		// 清空股票往来记录缓存
		case 31020:
			// Same as 31017 for stock records. getStockRecords returns null afterwards.
			if(AccountInfo.stockRecords !=  null){
				AccountInfo.stockRecords.items.clear();
				AccountInfo.stockRecords = null;
			}
			break;
        // 表数据
        case 31005:
        case 31006:
		case 31011:
		case 31018:
		case 31019:
		case 31021:
        case 31022:
        case 31028: {
        	// A matching head makes this a response. With an empty queue, isResp stays true but
        	// pendingRequest is null, so parseTable still takes its push path. A match error turns
        	// isResp false.
        	Map pendingRequest = requestQueue.peek();
        	boolean isResp = true;
        	if (pendingRequest != null) {
				try {
					isResp = DataUtil.isProtocalMatched(
							(Integer) pendingRequest.get("request_protocal"),
							protocalCode);
				} catch (Exception e) {
					isResp = false;
					e.printStackTrace();
				}
			}

			// 表数据位于偏移8之后第一个0字节之后
			int endPos = 8;
			// If no zero byte exists, endPos stops at destByte.length. As an example, a zero at
			// index 12 makes the table start at 13.
			while (endPos < destByte.length && destByte[endPos] != 0) {
				endPos++;
			}
        	int startPos = endPos + 1;
		    byte[] tablePart = DomainMessage.subBytes(destByte, startPos, destByte.length - startPos);
            
		    int headLen = android.support.v4.a.a.a(tablePart, 0, 4); // 表数据长度
            // Only headLen bytes are kept, so anything after the table is ignored.
            byte[] tableData = DomainMessage.subBytes(tablePart, 0, headLen);
            
            TableMessage dm = new TableMessage();
            dm.parse(tableData);
            dm.setProtocol(protocalCode);
            
            if(isResp){
            	parseTable(dm, pendingRequest);
            } else {
            	parseTable(dm, null);
            }
           
        	break;
        }
        // 域数据
        case 31016:
		case 31200: {

			// Unlike the table case, isResponse starts false, so an empty queue means a push. A
			// match error, such as a missing request_protocal, abandons the packet entirely.
			Map pendingRequest = requestQueue.peek();
			boolean isResponse = false;
			if (pendingRequest != null) {
				try {
					isResponse = DataUtil.isProtocalMatched((Integer) pendingRequest.get("request_protocal"), protocalCode);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}

            // domainOffset skips the inner header of decrypted packets. Plain packets are parsed
            // from the start of destByte.
            byte[] domainData = DomainMessage.subBytes(destByte, domainOffset, destByte.length - domainOffset);

            DomainMessage dm = new DomainMessage();
            dm.parse(domainData);
            dm.setProtocol(protocalCode);
            if (isResponse) {
            	parseDomain(dm, pendingRequest);
            } else {
                // 推送
                parseDomain(dm, null);
            }
            break;
        }
        // 上次登录信息
        case 31024: {
            // Thirty bytes from offset 6 are read as UTF-8.
            String lastLoginInfo = android.support.v4.a.a.a(destByte, 6, 30, "utf-8");
            String loginMessage = "上次登录时间：" + lastLoginInfo;
            break;
        }
		case 31001:
		case 31002:
			// 在请求队列中查找匹配的请求
			boolean bReq = false;
			Map map = null;
			while (!bReq) {
				map = requestQueue.peek();
				if (map == null) {
					String message = protocalCode + "返回的应答协议在请求队列中没有找到匹配项！";
					return;
				}

				try {
					int reqProtocal = (Integer) map.get("request_protocal");
					bReq = DataUtil.isProtocalMatched(reqProtocal, protocalCode);
					if (!bReq) {
						// 移除不匹配的请求
						requestQueue.poll();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			if (protocalCode == 31001) {
				requestQueue.poll();
				map.put("result", "-99");
			}
			break;
		default:
			break;
		} // #### end switch(protocalCode)
	}

    /**
     * Builds a six-byte inner packet (length 6 at offset 0, protocol 31014 at offset 4) and
     * encrypts it with the service's DES key. It then prefixes an outer header holding the
     * ciphertext length plus 6, followed by 31303. For example, 8 bytes of ciphertext give a
     * 14-byte packet.
     */
    @Override
    public final byte[] buildChallengeRequest() {
        int reqLength = 6;
        byte[] reqData = new byte[reqLength];
        byte[] tLengthBytes = android.support.v4.a.a.a(reqLength, 4);
        byte[] tProtocolBytes = android.support.v4.a.a.a(31014, 2);
        android.support.v4.a.a.a(tLengthBytes, reqData, 0);
        android.support.v4.a.a.a(tProtocolBytes, reqData, 4);

        byte[] encry = null;
        try {
            encry = DesCipher.encrypt(service.getDeskey(), reqData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] resultByte = new byte[encry.length + 6]; // 报文总长度
        byte[] Length = android.support.v4.a.a.a(encry.length + 6, 4);
        byte[] protocol = android.support.v4.a.a.a(31303, 2);

        android.support.v4.a.a.a(Length, resultByte, 0);
        android.support.v4.a.a.a(protocol, resultByte, 4);
        android.support.v4.a.a.a(encry, resultByte, 6);
        return resultByte;
    }

    /**
     * Produces the 31000 login packet, encrypted and wrapped under 31303 in the same way as the
     * challenge.
     */
    @Override
    public final byte[] buildLoginRequest(Map paramsMap) {

        byte[] resultByte = null;
        String mUserId = null; // 用户名
        String mLoginPwd = null; // 登录密码
        byte[] deskey = null; // DES密钥
        int reqLoign = 31000; // 请求登录协议

        try {
            // A missing userID or userPWD is only printed. mUserId or mLoginPwd then stays null,
            // and the getBytes calls below throw.
            mUserId = paramsMap.get("userID").toString();
            mLoginPwd = paramsMap.get("userPWD").toString();
            deskey = service.getDeskey();

        } catch (Exception e) {
            String errorMessage = "getLoginBytes(): " + e.getMessage();
            e.printStackTrace();
        }

        // The offsets fix the 70-byte plaintext layout: length at 0, protocol at 4, a 10-byte
        // source slot at 6, the version at 16, a 20-byte user ID at 24, a 20-byte password at 44,
        // a 2-byte 1 at 64, and a 4-byte client version at 66, which ends at exactly 70.
        byte[] tData = new byte[70];

        byte[] tLengthBytes = android.support.v4.a.a.a(tData.length, 4);
        byte[] tProtocolBytes = android.support.v4.a.a.a(reqLoign, 2);
        byte[] tSourceBytes = android.support.v4.a.a.a("Trading".getBytes(), 10);

        android.support.v4.a.a.a(tLengthBytes, tData, 0);
        android.support.v4.a.a.a(tProtocolBytes, tData, 4);
        android.support.v4.a.a.a(tSourceBytes, tData, 6);

        // 偏移16处写入版本号
        byte[] version = android.support.v4.a.a.a(0.01);
        android.support.v4.a.a.a(version, tData, 16);

        android.support.v4.a.a.a(android.support.v4.a.a.a(mUserId.getBytes(), 20), tData, 24);
        android.support.v4.a.a.a(android.support.v4.a.a.a(mLoginPwd.getBytes(), 20), tData, 44);

        android.support.v4.a.a.a(android.support.v4.a.a.a(1, 2), tData, 64);
        android.support.v4.a.a.a(android.support.v4.a.a.a(MarketConfig.clientVersion, 4), tData, 66);

        try {
            resultByte = DesCipher.encrypt(deskey, tData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The outer header matches buildChallengeRequest: the total length is the ciphertext
        // length plus 6, followed by 31303, so onResponse's 31303 branch can unwrap replies built
        // the same way.
        byte[] sendBuff = new byte[resultByte.length + 6];
        byte[] len = android.support.v4.a.a.a(resultByte.length + 6, 4);
        byte[] protocol = android.support.v4.a.a.a(31303, 2);
        android.support.v4.a.a.a(len, sendBuff, 0);
        android.support.v4.a.a.a(protocol, sendBuff, 4);
        android.support.v4.a.a.a(resultByte, sendBuff, 6);
        return sendBuff;
    }

    /**
     * Same wrapping as buildChallengeRequest around a six-byte inner packet carrying protocol
     * 21000.
     */
    @Override
    public final byte[] buildHeartbeatRequest() {

        byte[] resultByte = new byte[6];
        byte[] tLengthBytes = android.support.v4.a.a.a(6, 4);
        byte[] tProtocolBytes = android.support.v4.a.a.a(21000, 2);
        android.support.v4.a.a.a(tLengthBytes, resultByte, 0);
        android.support.v4.a.a.a(tProtocolBytes, resultByte, 4);

        byte[] destByte = null;
        try {
            destByte = DesCipher.encrypt(service.getDeskey(), resultByte);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        byte[] sendBuff = new byte[destByte.length + 6];
        byte[] len = android.support.v4.a.a.a(6 + destByte.length, 4);
        byte[] protocol = android.support.v4.a.a.a(31303, 2);
        android.support.v4.a.a.a(len, sendBuff, 0);
        android.support.v4.a.a.a(protocol, sendBuff, 4);
        android.support.v4.a.a.a(destByte, sendBuff, 6);

        return sendBuff;
    }

    @Override
    public final byte[] buildHistoryRequest(Map paramMap) {
        // BD and ED are the keys queryHistoryOrders fills. If either is missing, the error is
        // printed and a null value is still added to the RTH domain that goes out under 31012.
        String BD = null;
        String ED = null;
        try {
            BD = paramMap.get("BD").toString();
            ED = paramMap.get("ED").toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        DomainMessage data = new DomainMessage("RTH", null);
        data.addField("BD", BD);
        data.addField("ED", ED);
        byte[] sendBuff = DataUtil.commonDomain(data, service.getDeskey(), 31012);
        return sendBuff;
    }

	@Override
	public final byte[] buildOrderRequest(Map paramMap) {
		// Every key except OID is required. A missing one throws inside the try, and null is
		// returned instead of a packet. OID falls back to "".
		byte[] sendBuff = null;
		String OAT = null;
		String OID = null;
		String AID = null;
		String SC = null;
		String OS = null;
		String OP = null;
		String OQ = null;
		String TPW = null;
		String OTP = null;
		String EC = null;
		try {
			OAT = paramMap.get("OAT").toString();
			OID = paramMap.get("OID") == null ? "": paramMap.get("OID").toString();
			AID = paramMap.get("AID").toString();
			SC = paramMap.get("SC").toString();
			OS = paramMap.get("OS").toString();
			OP = paramMap.get("OP").toString();
			OQ = paramMap.get("OQ").toString();
			TPW = paramMap.get("TPW").toString();
			OTP = paramMap.get("OTP").toString();
			EC = paramMap.get("EC").toString();
		} catch (Exception e1) {
			e1.printStackTrace();
			return sendBuff;
		}
		DomainMessage data = new DomainMessage("OR", null);
		data.addField("OAT", OAT);
		data.addField("OID", OID);
		data.addField("AID", AID);
		data.addField("SC", SC);
		data.addField("OS", OS);
		data.addField("OP", OP);
		data.addField("OQ", OQ);
		data.addField("TPW", TPW);
		data.addField("OTP", OTP);
		data.addField("EC", EC);
		// epw and eaw are always sent as "Y". Answers to 31008 are completed by parseDomain's TO
		// and TH branches or by status codes -8 and -10 in onResponse.
		data.addField("epw", "Y");
		data.addField("eaw", "Y");
		sendBuff = DataUtil.commonDomain(data, service.getDeskey(), 31008);
		return sendBuff;
	}

	@Override
	public final byte[] buildChangePasswordRequest(Map paramMap) {

		// Only AID is required, and a missing AID makes the method return null. The four password
		// fields default to "" when absent.
		byte[] sendBuff = null;
		String AID = null;
		String OLPW = null;
		String NLPW = null;
		String OTPW = null;
		String NTPW = null;
		try {
			AID = paramMap.get("AID").toString();
			OLPW = paramMap.get("OLPW") == null ? "" : paramMap.get("OLPW").toString(); 
			NLPW = paramMap.get("NLPW") == null ? "" : paramMap.get("NLPW").toString();
			OTPW = paramMap.get("OTPW") == null ? "" : paramMap.get("OTPW").toString();
			NTPW = paramMap.get("NTPW") == null ? "" : paramMap.get("NTPW").toString();
		} catch (Exception e1) {
			e1.printStackTrace();
			return sendBuff;
		}
		DomainMessage data = new DomainMessage("CP", null);
		data.addField("AID", AID);
		data.addField("OLPW", OLPW);
		data.addField("NLPW", NLPW);
		data.addField("OTPW", OTPW);
		data.addField("NTPW", NTPW);
		// LT is always "1". Replies to 31009 are completed in onResponse by status 1 with "1" or
		// by -3.
		data.addField("LT", "1");
		
		sendBuff = DataUtil.commonDomain(data, service.getDeskey(), 31009);
		return sendBuff;
	}
}
