/*
 * Implements the alert data lookups as plain SQL against EntityDatabase: every method asks the
 * database for the table names it needs by number, builds one query from the product id and any id
 * or code lists joined by commas into IN clauses, then turns each result row into a small value
 * object. Columns are read back in the order they are selected, so the SELECT list and the read
 * calls must change together. On any exception a method logs it and returns null, while a query
 * with no rows gives an empty list.
 */
package app.windows.util;

import app.clinical.AlertDataSource;
import app.clinical.CompositeKey;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.EntityDatabase;
import app.clinical.IdNamePair;
import app.clinical.IdTitlePair;
import app.clinical.IntHolder;
import app.clinical.KeyValueItem;
import app.clinical.LongHolder;
import app.clinical.PatientWarning;
import app.clinical.RecordReader;
import app.clinical.StringPair;
import app.clinical.SyncRecord;

/**
 * Database access layer for products
 */
public class ProductQueryService implements AlertDataSource {
	@Override
	public DataList findAllergyMatches(long productId, DataList ingredients) {
		DataList matches = new DataList();
		EntityDatabase database = EntityDatabase.getInstance();
		// The number passed to getEntityTag picks the table name spliced into the FROM clause; the
		// same numbers reappear elsewhere, e.g. 22 and 18 are used together again in
		// findExistingMedications.
		String medTypeCodesTag = database.getEntityTag(30);
		String ingredientTextTag = database.getEntityTag(18);
		String ingredientTag = database.getEntityTag(22);
		// The list is joined with commas into the IN clause as it stands, with no quoting added
		// here, so each element must already be valid SQL literal text.
		String codes = DataList.join(ingredients, ",");
		// The three joins tie each code row, the product's ingredient row and the ingredient text
		// to one IngredientId, so one row comes back for each listed code found among this
		// product's ingredients.
		String sql = "SELECT m.Code, w.IngredientText FROM " + medTypeCodesTag +
			" m, " + ingredientTag + " m2, " + ingredientTextTag + " w" +
			" WHERE m.IngredientId = w.IngredientId" +
			" AND m2.IngredientId = m.IngredientId" +
			" AND w.IngredientId = m2.IngredientId" +
			" AND m2.ProductId = " + productId +
			" AND m.Code IN (" + codes + ")";
		try {
			RecordReader rs = database.executeQuery(sql, 1);
			while(rs.next()) {
				String readCode = rs.readString();
				String ingredientText = rs.readString();
				// Trimming removes any padding on the stored code, so the StringPair holds the
				// bare code while the ingredient text is kept as read.
				readCode = readCode.trim();
				matches.add(new StringPair(readCode, ingredientText));
			}
			return matches;
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return null;
		}
	}

	@Override
	public DataList findSensitivityRecords(long productId, DataList sensitivities) {
		DataList matches = new DataList();
		EntityDatabase database = EntityDatabase.getInstance();
		String ixGroups = database.getEntityTag(23);
		String ingredientTextTag = database.getEntityTag(18);
		// li1 and li2 are two aliases of one group table: a row pairs an ingredient of this
		// product with an ingredient of a listed product in the same IngredientXGroupId, with
		// ingredient id 1 left out on both sides.
		String sql = "SELECT li2.productId, d1.ingredienttext, d2.ingredienttext FROM " + ixGroups + " li1," + ixGroups + " li2," +
				ingredientTextTag + " d1," + ingredientTextTag + " d2" +
				" WHERE li1.IngredientId = d1.IngredientId" +
				" AND li2.IngredientId = d2.IngredientId" +
				" AND li1.IngredientXGroupId = li2.IngredientXGroupId" +
		        " AND li1.productid = " +  productId + " AND li2.productid IN (" + DataList.join(sensitivities, ",") + ")" +
		        " AND li1.IngredientId <> " + 1 + " AND li2.IngredientId <> " + 1;
		try {
			RecordReader rs = database.executeQuery(sql, 1);
			while (rs.next()) {
				long readProductId = rs.readId();
				String ingredientText = rs.readString();
				String ingredientText2 = rs.readString();
				// Each match keeps the listed product's id, then this product's ingredient text
				// and the listed product's, following the d1/d2 column order.
				matches.add(new CompositeKey(readProductId, ingredientText,
					ingredientText2));
			}
			return matches;
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return null;
		}
	}

	@Override
	public DataList findIngredientSensitivities(long productId, DataList productIds) {
		EntityDatabase database = EntityDatabase.getInstance();
		String ingredientTag = database.getEntityTag(22);
		// This first query counts this product's ingredient rows; the second query needs that
		// total for its HAVING test.
		String sql = "SELECT COUNT(1) FROM " + ingredientTag + " WHERE ProductId = " + productId;
		long totalIngredients = -1;
		try {
			RecordReader rs = database.executeQuery(sql, 1);
			if (rs.next()) {
				totalIngredients = rs.readId();
			} else {
				// If the count query yields no row there is nothing to compare against, so an
				// empty list is returned rather than null.
				return new DataList();
			}
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return null;
		}
		DataList matches = new DataList();
		String productIdList = DataList.join(productIds, ",");
		// Joining on IngredientId counts, for each listed product, how many of this product's
		// ingredient rows it shares, and HAVING keeps only full matches. Example: this product has
		// ingredients A, B, C; a product with A, B, C, D gives 3 joined rows and is kept, one with
		// A, B gives 2 and is dropped.
		sql = "SELECT p2.ProductId FROM " + ingredientTag + " p1, " + ingredientTag + " p2"
				+ " WHERE p1.ProductId = " + productId
				+ " AND p1.IngredientId = p2.IngredientId"
				+ " AND p2.ProductId IN (" + productIdList + ")"
				+ " GROUP BY p2.ProductId"
				+ " HAVING COUNT(1) = " + totalIngredients;

		try {
			RecordReader rs = database.executeQuery(sql, 1);
			while (rs.next()) {
				long readProductId = rs.readId();
				// Only the ids of matching products are returned, each wrapped in a LongHolder.
				matches.add(new LongHolder(readProductId));
			}
		} catch(Exception e) {
			DiagnosticLog.logException(e);
			return null;
		}
		return matches;
	}

	@Override
	public DataList getSensitivityGroups(long productId) {
		// This method returns the groups that this product sensitises to.
		DataList matches = new DataList();
		EntityDatabase database = EntityDatabase.getInstance();
		String sensitivityGroups = database.getEntityTag(21);
		// Every ActionId row for the product becomes an IntHolder; with no DISTINCT, repeated rows
		// come back repeated.
		String sql = "SELECT ActionId FROM " + sensitivityGroups + " WHERE ProductId = " + productId;
		try {
			RecordReader rs5 = database.executeQuery(sql, 1);
			while (rs5.next()) {
				int actionId = rs5.readInt();
				matches.add(new IntHolder(actionId));
			}
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return null;
		}
		return matches;
	}

	@Override
	public DataList findInteractions(long productId, DataList products) {
		SyncRecord matchedInteraction = null;
		DataList matches = new DataList();
		String otherProductIds = DataList.join(products, ",");
		EntityDatabase database = EntityDatabase.getInstance();
		String interactionsTextTag = database.getEntityTag(20);
		String interactionsTag = database.getEntityTag(19);
		String interactionsGroupTag = database.getEntityTag(24);
		// Interactions are matched in one direction: the first interaction group must contain
		// productId and the second one of the listed products, so a pair stored only the other way
		// round is not returned by this query.
		String sql = "SELECT ig2.ProductId AS ProductId2, InteractionMessageText, InteractionSeverityId, InteractionMessageStyleId FROM " +
				interactionsTextTag + " m, " + interactionsTag + " i, " +
				interactionsGroupTag + " ig1, " + interactionsGroupTag + " ig2" +
				" WHERE i.InteractionGroupId1 = ig1.InteractionGroupId AND i.InteractionGroupId2 = ig2.InteractionGroupId" +
				" AND i.InteractionMessageId = m.InteractionMessageId" +
				" AND ig1.ProductId = " + productId +
				" AND ig2.ProductId IN (" + otherProductIds + ")";
		try {
			RecordReader rs = database.executeQuery(sql, 1);
			while (rs.next()) {
				// Reads follow the SELECT order: other product id, message text, severity as an
				// int, style as an id.
				long readProductId2 = rs.readId();
				String interactionMessageText = rs.readString();
				int interactionSeverityId = rs.readInt();
				long interactionMessageStyleId = rs.readId();
				matchedInteraction = new SyncRecord(readProductId2,
					interactionMessageText, interactionSeverityId, interactionMessageStyleId);
				matches.add(matchedInteraction);
			}
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return null;
		}
		return matches;
	}

	@Override
	public DataList findExistingMedications(long productId, DataList products){
		IdNamePair matchedName = null;
		DataList matches = new DataList();
		EntityDatabase database = EntityDatabase.getInstance();
		String ingredientTag = database.getEntityTag(22);
		String ingredientTextTag = database.getEntityTag(18);
		// A listed product matches when one of its ingredients shares an IngredientBaseId with one
		// of this product's ingredients other than id 1; the text returned is looked up through
		// dict by that base id.
		String sql = " SELECT ip2.ProductId, dict.IngredientText FROM " + ingredientTag + " ip1,"
				+ ingredientTag + " ip2," + ingredientTextTag + " dict"
				+ " WHERE " + " ip1.IngredientBaseId = ip2.IngredientBaseId"
				+ " AND ip1.ingredientid <> " + 1 + " AND ip1.productid = "
				+ productId + " AND ip2.productid in ("
				+ DataList.join(products, ",") + ")"
				+ " AND ip1.IngredientBaseId = dict.IngredientId";
		try {
			RecordReader rs = database.executeQuery(sql, 1);
			while(rs.next()) {
				long readId = rs.readId();
				String ingredientText = rs.readString();
				matchedName = new IdNamePair(readId, ingredientText);
				matches.add(matchedName);
			}
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return null;
		}
		return matches;
	}

	@Override
	public DataList findDuplicateTherapies(long productId, DataList products) {
		IdTitlePair matchedTherapy = null;
		DataList matches = new DataList();
		EntityDatabase database = EntityDatabase.getInstance();
		// Same table number as getSensitivityGroups: a listed product matches when it shares an
		// ActionId with this product, and each shared action gives its own row carrying the listed
		// product's ActionText.
		String pharmActionOItems = database.getEntityTag(21);
		String foreignProductIds = DataList.join(products, ",");
		String sql = "SELECT lap2.ProductId, lap2.ActionText FROM " + pharmActionOItems + " lap1, " + pharmActionOItems + " lap2"
				+ " WHERE lap1.ActionId = lap2.ActionId "
				+ " AND lap1.ProductId = "+ productId + " AND lap2.productId IN ("
				+ foreignProductIds + ")";
		try {
			RecordReader rs = database.executeQuery(sql, 1);
			while (rs.next()) {
				long readId = rs.readId();
				String readText = rs.readString();
				matchedTherapy = new IdTitlePair(readId, readText);
				matches.add(matchedTherapy);
			}
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return null;
		}
		return matches;
	}

	@Override
	public DataList getPatientReviews(long productId) {
		PatientWarning matchedReview = null;
		DataList matches = new DataList();
		EntityDatabase database = EntityDatabase.getInstance();
		String warningsTag = database.getEntityTag(17);
		// Every safety message row for the product is returned with its authority text, in the
		// order the database gives.
		String sql = "SELECT SafetyMessageText,MessageAuthorityText FROM " + warningsTag + " WHERE ProductId = " + productId;
		try {
			RecordReader rs = database.executeQuery(sql, 1);
			while (rs.next()) {
				String messageText = rs.readString();
				String authorityText = rs.readString();
				matchedReview = new PatientWarning(messageText,authorityText);
				matches.add(matchedReview);
			}
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return null;
		}
		return matches;
	}

	@Override
	public DataList findPrecautions(long clinicalSetId, long readSex, float readAge) {
		DataList matches = new DataList();
		EntityDatabase database = EntityDatabase.getInstance();
		// Only condition 10 rows of this clinical set are read; a row applies when the age lies
		// within AgeMin..AgeMax inclusive or both bounds are 0, its sexId is 1 or the given sex,
		// and Type is 1 or 2. Example: age 30.5 matches 18..65 and 0..0 but not 40..65. Type 1
		// rows come first.
		String patientConditionXPrescribingItems  = database.getEntityTag(16);
		// NB always use '' rather than "" which attempts to quote the var name not the empty string - gives a nasty error
		String sql = "SELECT link.MessageText, '' AS ReadCode, link.Type FROM " + patientConditionXPrescribingItems + " link" +
								" WHERE link.ClinicalSetId = " + clinicalSetId +
								" AND link.PatientConditionId = " + 10 +
								" AND ((link.AgeMin <= " + readAge + " AND link.AgeMax >= " + readAge + ")" +
									" OR (link.AgeMin = 0 AND link.AgeMax = 0))" +
								" AND link.sexId IN (1," + readSex + ")" +
								" AND link.Type IN (1,2)" +
								" ORDER BY Type ASC";
		try {
			RecordReader rs1 = database.executeQuery(sql, 1);
			while (rs1.next()) {
				String messageText = rs1.readString();
				// The empty ReadCode column gives rows the same shape as in
				// findPrecautionsByCodes, so both fill KeyValueItem with the same three reads.
				String readCode = rs1.readString();
				int MessageType = rs1.readInt();
				matches.add(new KeyValueItem(messageText, readCode, MessageType));
			}
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return null;
		}
		return matches;
	}

	@Override
	public DataList findPrecautionsByCodes(long clinicalSetId, long readSex, float readAge, DataList readCodes) {
		KeyValueItem matchedPrecaution = null;
		DataList matches = new DataList();
		EntityDatabase database = EntityDatabase.getInstance();
		String morbidityAssociations = database.getEntityTag(29);
		String patientConditionXPrescribingItems = database.getEntityTag(16);
		// Unlike findPrecautions, the conditions come from morbidity rows whose ReadCode is in
		// readCodes and there is no filter on Type; the age and sex rules are the same.
		String sql = "SELECT link.MessageText, morb.ReadCode, link.Type FROM " + morbidityAssociations + " morb, " + patientConditionXPrescribingItems + " link" +
			" WHERE link.ClinicalSetId = " + clinicalSetId +
			" AND morb.PatientConditionId = link.PatientConditionId" +
			" AND ((AgeMin <= " + readAge + " AND AgeMax >= " + readAge + ")" +
				" OR (AgeMin = 0 AND AgeMax = 0))" +
			" AND link.sexId IN (1," + readSex + ")" +
			" AND morb.ReadCode IN (" + DataList.join(readCodes, ",") + ")" +
			" ORDER BY Type ASC";
		try {
			RecordReader rs1 = database.executeQuery(sql, 1);
			while (rs1.next()) {
				String messageText = rs1.readString();
				String readCode = rs1.readString();
				// The code is trimmed before use, as in findAllergyMatches.
				readCode = readCode.trim();
				int MessageType = rs1.readInt();
				matchedPrecaution = new KeyValueItem(messageText, readCode, MessageType);
				matches.add(matchedPrecaution);
			}
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return null;
		}
		return matches;
	}
}
