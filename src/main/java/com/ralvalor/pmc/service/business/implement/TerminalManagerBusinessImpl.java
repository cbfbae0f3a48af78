/*
 * Stores and looks up the results of instructions sent to terminals: instruction status rows,
 * reported locations and screenshots, plus cleanup of old instructions and photos. Most methods
 * are single Dao calls on mapped entities, and their conditions use entity field names.
 * updateOldInstruction and deletePhotos instead run raw SQL with column names. isExistInstruction
 * delegates to queryTerminalInstructionWithNotReported, so both hinge on the same not-reported
 * status constant.
 */
package com.ralvalor.pmc.service.business.implement;

import com.ralvalor.platform.microservice.db.nutz.Dao;
import com.ralvalor.pmc.service.business.interfaces.TerminalManagerBusiness;
import com.ralvalor.pmc.service.core.PMC;
import com.ralvalor.pmc.service.core.ServiceConstants;
import com.ralvalor.pmc.service.instruction.entity.TerminalInstruction;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalInstructionLocation;
import com.ralvalor.pmc.service.terminalmanager.bean.TerminalInstructionPhoto;

import java.util.List;

import org.nutz.dao.Cnd;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.trans.Atom;
import org.nutz.trans.Trans;
import org.springframework.stereotype.Service;

@Service
public class TerminalManagerBusinessImpl implements TerminalManagerBusiness {

	private Dao dao = Dao.use(PMC.DB_PMC);

	@Override
	public boolean isExistInstruction(String imei, String instructionId) {
		// Returns true when at least one instruction with this id for the device is still in the
		// not-reported state.
		return !queryTerminalInstructionWithNotReported(imei, instructionId).isEmpty();
	}

	@Override
	public TerminalInstruction getResultStatus(String groupId) {
		// groupId is matched against instructionSeq, so this lookup is the same as
		// getResultStatusBySeq.
		return dao.fetch(TerminalInstruction.class, Cnd.where("instructionSeq", "=", groupId));
	}

	@Override
	public void saveTerminalLocation(TerminalInstructionLocation location) {
		dao.insert(location);
	}

	@Override
	public TerminalInstructionLocation getLastLocationHistory(String deviceId) {
		Cnd cnd = Cnd.where("imei", "=", deviceId);
		// fetch returns a single row, so ordering newest time first makes it the device's latest
		// location.
		cnd.getOrderBy().desc("time");
		return dao.fetch(TerminalInstructionLocation.class,  cnd);
	}

	@Override
	public TerminalInstructionLocation getLocationResult(String instructionSeq) {
		return dao.fetch(TerminalInstructionLocation.class, Cnd.where("instructionSeq", "=", instructionSeq));
	}

	@Override
	public TerminalInstruction getResultStatusBySeq(String instructionSeq) {
		return dao.fetch(TerminalInstruction.class, Cnd.where("instructionSeq", "=", instructionSeq));
	}

	@Override
	public void updateOldInstruction(List<String> imeis, String instructionType, int resultStatus) {
		// Both statements go to one execute call in array order. First the handling rows for these
		// devices and this instruction type are deleted. Then only instructions of that type still
		// not reported get resultStatus, so results that were already reported keep their status.
		Sql[] sqlArr = new Sql[2];
		// updata old data which use same instructionType
		StringBuffer sqlBuffer1 = new StringBuffer(" DELETE "
				+ "FROM t_pmc_terminal_instruction_handling ");
		sqlBuffer1.append(" $condition");
		Sql sql1 = Sqls.create(sqlBuffer1.toString());
		sql1.setCondition(Cnd.where("c_imei", "in", imeis).and("c_instruction_id", "=", instructionType));
		sqlArr[0] = sql1;

		StringBuffer sqlBuffer2 = new StringBuffer(
				"UPDATE t_pmc_terminal_instruction SET n_result_status = @resultStatus");
		sqlBuffer2.append(" $condition");
		Sql sql2 = Sqls.create(sqlBuffer2.toString());
		sql2.setCondition(Cnd.where("c_imei", "in", imeis).and("c_instruction_id", "=", instructionType)
				.and("n_result_status", "=", ServiceConstants.INSTRUCTION_RESULT_STATUS_NOT_REPORTED));
		sql2.params().set("resultStatus", resultStatus);
		sqlArr[1] = sql2;
		dao.execute(sqlArr);
	}

	@Override
	public void saveTerminalPhoto(TerminalInstructionPhoto instructionPhoto) {
		dao.insert(instructionPhoto);
	}

	@Override
	public List<TerminalInstructionPhoto> getLastPhotoHistorys(String deviceId) {
		Cnd cnd = Cnd.where("imei", "=", deviceId);
		cnd.getOrderBy().desc("time");
		// limit(1, 3) requests page 1 with a page size of 3, which gives the three newest photos
		// of the device.
		cnd.limit(1, 3);
		return dao.query(TerminalInstructionPhoto.class, cnd);
	}

	@Override
	public TerminalInstructionPhoto getPhotoResult(String seq) {
		return dao.fetch(TerminalInstructionPhoto.class, Cnd.where("instructionSeq", "=", seq));
	}

	@Override
	public List<TerminalInstructionPhoto> queryPhotos(String imei) {
		Cnd cnd = Cnd.where("imei", "=", imei);
		cnd.getOrderBy().desc("time");
		// Page 1 with a page size of 20 gives the twenty newest photos.
		cnd.limit(1, 20);
		return dao.query(TerminalInstructionPhoto.class, cnd);
	}

	@Override
	public List<TerminalInstructionPhoto> getPhotoResultList(String seq, String imei) {
		// Excludes the photo of the given instruction and returns the two newest other photos of
		// the same device.
		Cnd cnd = Cnd.where("imei", "=", imei).and("instructionSeq", "<>", seq);
		cnd.getOrderBy().desc("time");
		cnd.limit(1, 2);
		return dao.query(TerminalInstructionPhoto.class, cnd);
	}

	@Override
	public List<TerminalInstruction> queryTerminalInstructionWithNotReported(String imei, String instructionId) {
		return dao.query(TerminalInstruction.class,
				Cnd.where("imei", "=", imei).and("instructionId", "=", instructionId).and("resultStatus", "=", ServiceConstants.INSTRUCTION_RESULT_STATUS_NOT_REPORTED));
	}

	@Override
	public void deletePhotos(String[] picNames) {
		// Trans.exec runs the delete inside a transaction, so an exception thrown inside run rolls
		// it back.
		Trans.exec(new Atom() {
			@Override
			public void run() {
				
				Sql[] sqlArr = new Sql[1];
				
				StringBuffer sqlBuffer1 = new StringBuffer(" DELETE "
						+ "FROM t_pmc_terminal_instruction_photo");
				sqlBuffer1.append(" $condition");
				Sql sql1 = Sqls.create(sqlBuffer1.toString());
				
				// picNames are compared against the stored picture URL column, and each row whose
				// c_pic_url is listed is removed.
				sql1.setCondition(Cnd.where("c_pic_url", "in", picNames));
				sqlArr[0] = sql1;
				
				dao.execute(sqlArr);
			}
		});
	}

	@Override
	public TerminalInstruction getLastResult(String imei, String type) {
		Cnd cnd = Cnd.where("imei", "=", imei).and("instructionId", "=", type);
		// Ordering by resultTime descending makes the fetched row the most recent result of this
		// instruction type for the device.
		cnd.getOrderBy().desc("resultTime");
		return dao.fetch(TerminalInstruction.class, cnd);
	}

}
