/*
 * Models a response with a top-level code and msg and a Data payload. Data holds a resultcode and
 * a list of ParkingDetail entries, and each entry describes one parking place with every value
 * kept as a string. Data and ParkingDetail are inner, non-static classes, so each instance belongs
 * to an enclosing ParkingInfo and is created as info.new ParkingDetail(). Only ParkingDetail
 * defines equals, hashCode and toString, and all three cover its seventeen fields in the same
 * order.
 */
package com.galsatix.hzbc.bean;

import java.util.Arrays;
import java.util.List;

public class ParkingInfo {

    /**
     * Code and msg are plain strings with no constants or checks here, so callers decide by exact
     * text which values mean success.
     */
    private String code;
    private String msg;
    /**
     * Stays null until setData is called, and getData returns it as stored. Callers must
     * null-check it before reaching the list.
     */
    private Data data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Being non-static, its implicit constructor takes the enclosing ParkingInfo as a hidden
     * argument. It therefore has no true no-argument constructor.
     */
    public class Data {

        private String resultcode;
        /**
         * The setter stores the caller's list reference and the getter hands the same reference
         * back. A change made through either side is visible to both, and an unset list reads as
         * null.
         */
        private List<ParkingDetail> parklist;

        public void setResultcode(String resultcode) {
            this.resultcode = resultcode;
        }

        public void setParklist(List<ParkingDetail> parklist) {
            this.parklist = parklist;
        }

        public String getResultcode() {
            return resultcode;
        }

        public List<ParkingDetail> getParklist() {
            return parklist;
        }
    }

    /**
     * This class is also non-static, so it needs an enclosing ParkingInfo instance. All seventeen
     * fields are strings, including counts, prices and gps, so callers must parse any numeric
     * value themselves.
     */
    public class ParkingDetail {

        private String parkelecid;
        private String type;
        private String name;
        private String adr;
        /**
         * The position is one string that this class never splits or checks, so its format is
         * whatever the setter received.
         */
        private String gps;
        /**
         * Seat counts are text. In equals, "5" and "05" count as different, because the comparison
         * is by characters, not by number.
         */
        private String carseatsum;
        private String carseatleft;
        private String ifparse;
        private String parkelecsum;
        private String parkelecleft;
        private String elecprice;
        private String ifelec;
        private String fareruleid;
        private String fareruledesc;
        private String chargeshow;
        private String range;
        private String ifsupporthold;

        public String getIfsupporthold() {
            return ifsupporthold;
        }

        public void setIfsupporthold(String ifsupporthold) {
            this.ifsupporthold = ifsupporthold;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public void setParkelecid(String parkelecid) {
            this.parkelecid = parkelecid;
        }

        public String getParkelecid() {
            return parkelecid;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setAdr(String adr) {
            this.adr = adr;
        }

        public String getAdr() {
            return adr;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getGps() {
            return gps;
        }

        public void setCarseatsum(String carseatsum) {
            this.carseatsum = carseatsum;
        }

        public String getCarseatsum() {
            return carseatsum;
        }

        public void setCarseatleft(String carseatleft) {
            this.carseatleft = carseatleft;
        }

        public String getCarseatleft() {
            return carseatleft;
        }

        public void setIfparse(String ifparse) {
            this.ifparse = ifparse;
        }

        public String getIfparse() {
            return ifparse;
        }

        public void setParkelecsum(String parkelecsum) {
            this.parkelecsum = parkelecsum;
        }

        public String getParkelecsum() {
            return parkelecsum;
        }

        public void setParkelecleft(String parkelecleft) {
            this.parkelecleft = parkelecleft;
        }

        public String getParkelecleft() {
            return parkelecleft;
        }

        public void setElecprice(String elecprice) {
            this.elecprice = elecprice;
        }

        public String getElecprice() {
            return elecprice;
        }

        public void setIfelec(String ifelec) {
            this.ifelec = ifelec;
        }

        public String getIfelec() {
            return ifelec;
        }

        public void setFareruleid(String fareruleid) {
            this.fareruleid = fareruleid;
        }

        public String getFareruleid() {
            return fareruleid;
        }

        public void setFareruledesc(String fareruledesc) {
            this.fareruledesc = fareruledesc;
        }

        public String getFareruledesc() {
            return fareruledesc;
        }

        public void setChargeshow(String chargeshow) {
            this.chargeshow = chargeshow;
        }

        public String getChargeshow() {
            return chargeshow;
        }

        /**
         * Two entries are equal only when every field matches by String.equals. A pair of nulls in
         * the same field counts as a match.
         */
        @Override
        public boolean equals(Object o) {
            // Comparing an object with itself returns true at once, without checking any fields.
            if (this == o) return true;
            // Uses getClass rather than instanceof, so a subclass instance never equals a plain
            // ParkingDetail, even when every field matches. A null argument returns false.
            if (o == null || getClass() != o.getClass()) return false;

            // This cast cannot fail, because the class check above has already passed.
            ParkingDetail that = (ParkingDetail) o;

            // Each field is compared the same way, and the first mismatch returns false. A new
            // field must be added here, in hashCode and in toString to keep them aligned.
            if (parkelecid != null ? !parkelecid.equals(that.parkelecid) : that.parkelecid != null)
                return false;
            if (type != null ? !type.equals(that.type) : that.type != null)
                return false;
            if (name != null ? !name.equals(that.name) : that.name != null)
                return false;
            if (adr != null ? !adr.equals(that.adr) : that.adr != null)
                return false;
            if (gps != null ? !gps.equals(that.gps) : that.gps != null)
                return false;
            if (carseatsum != null ? !carseatsum.equals(that.carseatsum) : that.carseatsum != null)
                return false;
            if (carseatleft != null ? !carseatleft.equals(that.carseatleft) : that.carseatleft != null)
                return false;
            if (ifparse != null ? !ifparse.equals(that.ifparse) : that.ifparse != null)
                return false;
            if (parkelecsum != null ? !parkelecsum.equals(that.parkelecsum) : that.parkelecsum != null)
                return false;
            if (parkelecleft != null ? !parkelecleft.equals(that.parkelecleft) : that.parkelecleft != null)
                return false;
            if (elecprice != null ? !elecprice.equals(that.elecprice) : that.elecprice != null)
                return false;
            if (ifelec != null ? !ifelec.equals(that.ifelec) : that.ifelec != null)
                return false;
            if (fareruleid != null ? !fareruleid.equals(that.fareruleid) : that.fareruleid != null)
                return false;
            if (fareruledesc != null ? !fareruledesc.equals(that.fareruledesc) : that.fareruledesc != null)
                return false;
            if (chargeshow != null ? !chargeshow.equals(that.chargeshow) : that.chargeshow != null)
                return false;
            if (range != null ? !range.equals(that.range) : that.range != null)
                return false;
            // The last field decides the result directly. For example, two entries that differ
            // only in ifsupporthold, one null and one "1", return false here.
            return ifsupporthold != null ? ifsupporthold.equals(that.ifsupporthold) : that.ifsupporthold == null;
        }

        /**
         * Hashing uses the same seventeen fields in the same order as equals, so equal entries
         * always get equal hashes.
         */
        @Override
        public int hashCode() {
            // Arrays.hashCode gives a null element the value 0. Entries whose fields are all null
            // therefore still hash without error.
            return Arrays.hashCode(new Object[]{parkelecid, type, name, adr, gps, carseatsum, carseatleft, ifparse,
                    parkelecsum, parkelecleft, elecprice, ifelec, fareruleid, fareruledesc, chargeshow, range, ifsupporthold});
        }

        /**
         * Each field is printed inside single quotes. A null field prints as 'null', which looks
         * the same as the text "null", so the output can't tell the two apart.
         */
        @Override
        public String toString() {
            return "ParkingDetail{" +
                    "parkelecid='" + parkelecid + '\'' +
                    ", type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", adr='" + adr + '\'' +
                    ", gps='" + gps + '\'' +
                    ", carseatsum='" + carseatsum + '\'' +
                    ", carseatleft='" + carseatleft + '\'' +
                    ", ifparse='" + ifparse + '\'' +
                    ", parkelecsum='" + parkelecsum + '\'' +
                    ", parkelecleft='" + parkelecleft + '\'' +
                    ", elecprice='" + elecprice + '\'' +
                    ", ifelec='" + ifelec + '\'' +
                    ", fareruleid='" + fareruleid + '\'' +
                    ", fareruledesc='" + fareruledesc + '\'' +
                    ", chargeshow='" + chargeshow + '\'' +
                    ", range='" + range + '\'' +
                    ", ifsupporthold='" + ifsupporthold + '\'' +
                    '}';
        }
    }
}
