/*
 * A greenDAO entity for a user: account, invitation codes, invitation and VIP counters, and a
 * version string. It is keyed by a generated Long. Four string fields are public alongside their
 * setters, while the three counters are reached only through accessors.
 */
package privavo.com.android.vidlike.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Registered user as returned by downloader/user/init and user/loadByToken; the account is the
 * user token.
 */
@Entity
public class UserEntity {
    /**
     * Null on a new object so that greenDAO assigns the key on insert.
     */
    @Id
    private Long id;

    /**
     * account, invitationCode, inviteeCode and version are public and also have setters; both
     * paths write the same field.
     */
    public String account;

    public String invitationCode;

    public String inviteeCode;

    /**
     * The three counters are primitive ints, so an unset value reads as 0, not null.
     */
    private int invitationNumber;

    private int vipPrivilege;

    private int totalVipPrivilege;

    public String version;

    /**
     * invitationNumber, vipPrivilege and totalVipPrivilege are adjacent int parameters; swapping
     * them compiles but stores each count in another column.
     */
    public UserEntity(Long id, String account, String invitationCode, String inviteeCode, int invitationNumber, int vipPrivilege, int totalVipPrivilege, String version) {
        this.id = id;
        this.account = account;
        this.invitationCode = invitationCode;
        this.inviteeCode = inviteeCode;
        this.invitationNumber = invitationNumber;
        this.vipPrivilege = vipPrivilege;
        this.totalVipPrivilege = totalVipPrivilege;
        this.version = version;
    }

    public UserEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getInviteeCode() {
        return inviteeCode;
    }

    public void setInviteeCode(String inviteeCode) {
        this.inviteeCode = inviteeCode;
    }

    public int getInvitationNumber() {
        return invitationNumber;
    }

    public void setInvitationNumber(int invitationNumber) {
        this.invitationNumber = invitationNumber;
    }

    public int getVipPrivilege() {
        return vipPrivilege;
    }

    public void setVipPrivilege(int vipPrivilege) {
        this.vipPrivilege = vipPrivilege;
    }

    public int getTotalVipPrivilege() {
        return totalVipPrivilege;
    }

    public void setTotalVipPrivilege(int totalVipPrivilege) {
        this.totalVipPrivilege = totalVipPrivilege;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
