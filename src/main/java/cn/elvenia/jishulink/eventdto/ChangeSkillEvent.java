/*
 * Implements Serializable but declares no fields, so only its type carries meaning.
 */
package cn.elvenia.jishulink.eventdto;

import java.io.Serializable;

public class ChangeSkillEvent implements Serializable {
}
