/*
 * Parses the XML reply of the unrealized gains query into an UnrealizedResult as soon as it is
 * constructed. parse walks the direct children of the root element, and errcode, msg, cseq and
 * bhno become result fields. The element all goes to parseSummary for totals. Each unreal_detail
 * element goes to parseDetails, which fills a fresh UnrealizedDetailRow and passes it to the
 * result under AddData. When the text cannot be parsed, the error is logged and getResult returns
 * the result without values from this reply.
 */
package telbeVik.format.SUnrealized;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UnrealizedXmlParser
{
	private String xmlText = null;
    private UnrealizedResult result = null;
    /**
     * Row being filled by the current parseDetails call; each call replaces it with a new row.
     */
    private UnrealizedDetailRow details = null;
    
    public UnrealizedXmlParser(String xt)
    {
    	// The result is created before parse runs, because parse writes into it and may return
    	// early on errors; getResult then still returns an empty, non-null result.
    	result = new UnrealizedResult();
    	
    	xmlText = xt;
		parse();
    }
    
    private void parse()
	{    	
		// The parser reads the reply's characters directly, so non-ASCII text does not depend on
		// the platform default charset.
		InputSource source = new InputSource(new StringReader(xmlText));
		Document doc;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// refuse DOCTYPE declarations so that external entities are never resolved
		try
		{
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e)
		{
			// A factory that does not know the feature throws here, and the code then only turns
			// off entity reference expansion.
			dbf.setExpandEntityReferences(false);
		}
		DocumentBuilder db = null;
		// Each failure to create the builder or parse the text is logged and ends parsing, so the
		// result gets no values from this reply.
		try
		{
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e)
		{
			app.log.RdLog.logException("RDLog:",e);
			return;
		}
		try
		{
			doc = db.parse(source);
		} catch (SAXException e)
		{
			app.log.RdLog.logException("RDLog:",e);
			return;
		} catch (IOException e)
		{
			app.log.RdLog.logException("RDLog:",e);
			return;
		}

		// The document's first child is treated as the root element, and only its direct children
		// are examined.
		Node root = doc.getChildNodes().item(0);
		NodeList nl = root.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);
			// Nodes without a first child are skipped. This covers whitespace text between
			// elements and empty elements, e.g. <msg/> is not passed to the result.
			if (node.getFirstChild() == null)
			{
				continue;
			}

			// Each field takes its first child's value trimmed of surrounding whitespace, e.g.
			// <cseq> 12 </cseq> gives "12". Elements with other names are ignored.
			if (node.getNodeName().equals("errcode"))
			{
				result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.ErrorCode, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("msg"))
			{
				result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.ErrorMsg, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("cseq"))
			{
				result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.Account, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("bhno"))
			{
				result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.Bhno, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("all"))
			{
				parseSummary(node.getChildNodes());
			} else if (node.getNodeName().equals("unreal_detail"))
			{
				// unreal_detail elements may repeat; each one produces its own row, passed on in
				// document order.
				parseDetails(node.getChildNodes());
			}
		}
	}
    
    /**
     * Builds one row from the children of an unreal_detail element, mapping known tag names to row
     * columns and ignoring the rest. It then passes the row under AddData even if no tag matched.
     */
    public void parseDetails(NodeList nl)
	{
		details = new UnrealizedDetailRow();
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);
			if (node.getFirstChild() == null)
			{
				continue;
			}

			// Tag names differ from column names, e.g. nval fills Marketvalue, dseq fills OrdNo,
			// prolos fills Profit and singleratio fills SingleMaintenance.
			if (node.getNodeName().equals("price"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.TradePrice, node.getFirstChild().getNodeValue().trim());
			} 
			else if (node.getNodeName().equals("yqty"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.YesTodayQty, node.getFirstChild().getNodeValue().trim());
			} 
			else if (node.getNodeName().equals("lastprice"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.LastPrice, node.getFirstChild().getNodeValue().trim());
			} 
			else if (node.getNodeName().equals("nval"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Marketvalue, node.getFirstChild().getNodeValue().trim());
			} 
			else if (node.getNodeName().equals("cost"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Cost, node.getFirstChild().getNodeValue().trim());
			}
			else if (node.getNodeName().equals("dseq"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.OrdNo, node.getFirstChild().getNodeValue().trim());
			} 
			else if (node.getNodeName().equals("prolos"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Profit, node.getFirstChild().getNodeValue().trim());
			} 
			else if (node.getNodeName().equals("ratio"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.pl_ratio, node.getFirstChild().getNodeValue().trim());
			} 
			else if (node.getNodeName().equals("ttype"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.TradeType, node.getFirstChild().getNodeValue().trim());
			} 
			else if (node.getNodeName().equals("stk_no"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Stock, node.getFirstChild().getNodeValue().trim());
			} 
			else if (node.getNodeName().equals("stk_name"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Stocknm, node.getFirstChild().getNodeValue().trim());
			} 
			else if (node.getNodeName().equals("tqty"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.TodayQty, node.getFirstChild().getNodeValue().trim());
			}  
			else if (node.getNodeName().equals("mtype"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.mType, node.getFirstChild().getNodeValue().trim());
			}
			else if (node.getNodeName().equals("tdate"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.tdate, node.getFirstChild().getNodeValue().trim());
			}
			else if (node.getNodeName().equals("cramt"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Cramt, node.getFirstChild().getNodeValue().trim());
			}
			else if (node.getNodeName().equals("fee"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Fee, node.getFirstChild().getNodeValue().trim());
			}
			else if (node.getNodeName().equals("cr_interest"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.CrInterest, node.getFirstChild().getNodeValue().trim());
			}
			else if (node.getNodeName().equals("amt"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Amt, node.getFirstChild().getNodeValue().trim());
			}
			else if (node.getNodeName().equals("deposit"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Deposit, node.getFirstChild().getNodeValue().trim());
			}
			else if (node.getNodeName().equals("singleratio"))
			{
				details.setDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.SingleMaintenance, node.getFirstChild().getNodeValue().trim());
			}
			
		}
		// The row is passed on only after all of its children are read, so the result receives it
		// fully filled.
		result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.AddData, details);
	}

    /**
     * Copies the totals under the all element into the result, e.g. al_prolos to Profit, al_cdamt
     * to Finance and stmratio to TotalMaintenance. Tags not listed and children without content
     * are skipped.
     */
    public void parseSummary(NodeList nl)
	{
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);
			if (node.getFirstChild() == null)
			{
				continue;
			}

			if (node.getNodeName().equals("al_prolos"))
			{
				result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.Profit, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("al_val"))
			{
				result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.Marketvalue, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("al_cdamt"))
			{
				result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.Finance, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("al_cost"))
			{
				result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.Cost, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("al_int"))
			{
				result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.Interest, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("al_ratio"))
			{
				result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.Ratio, node.getFirstChild().getNodeValue().trim());
			} 
			else if (node.getNodeName().equals("stmratio"))
			{
				result.setFieldValue(SUnSolmeFenResEnumType_EvlaNex.TotalMaintenance, node.getFirstChild().getNodeValue().trim());
			}
		}
	}

	/**
	 * Returns the result built in the constructor; it is never null, and repeated calls give the
	 * same object.
	 */
	public UnrealizedResultBase getResult()
	{
		return result;
	}

}
