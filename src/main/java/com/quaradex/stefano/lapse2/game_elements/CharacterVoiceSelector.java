/*
 * Hands out voice-clip resource ids for character drawables, cycling through three clips per
 * character and muting quick repeats. A caller passes the drawable id of the speaking character to
 * getCharacterVoice. Its switch maps that id to the character's clip array and index, returns the
 * entry at the index, then advances the index and wraps it. Across calls the method shares
 * lastCharacterId and repeatCount: when the same character speaks again, it returns 0 for up to
 * three calls before a clip plays again. Every per-character index starts from one random offset
 * picked in the constructor.
 */
package com.quaradex.stefano.lapse2.game_elements;

import com.quaradex.stefano.lapse2.R;

import java.util.Random;

/**
 * All cursors live in instance fields, so the cycling and muting only carry across calls made on
 * the same instance; a new instance starts over with a fresh random offset.
 */
public class CharacterVoiceSelector {

    /**
     * Drawable id from the previous call, or 0 at start or after an exempt character; a call whose
     * id differs from this goes through to the switch.
     */
    private int lastCharacterId;
    /**
     * Counts muted calls in a row; once it reaches 3 the next call goes to the switch, which
     * resets it to 0. It is not cleared when the speaker changes, so muted calls from one
     * character count toward the next.
     */
    private int repeatCount;
    /**
     * Common starting index for every clip array, in 0..2; it must stay below the length of the
     * shortest array or the first lookup throws.
     */
    private int randomStart;

    /**
     * Each characterNNVoices array holds clip ids, and its characterNNIndex is the position of the
     * next clip to return; the switch keeps every index within 0..length-1 by wrapping to 0 after
     * the last entry.
     */
    private int[] character01Voices;
    private int character01Index;
    private int[] character02Voices;
    private int character02Index;
    private int[] character03Voices;
    private int character03Index;
    private int[] character04Voices;
    private int character04Index;
    private int[] character05Voices;
    private int character05Index;
    private int[] character06Voices;
    private int character06Index;
    private int[] character07Voices;
    private int character07Index;
    private int[] character08Voices;
    private int character08Index;
    private int[] character09Voices;
    private int character09Index;
    private int[] character10Voices;
    private int character10Index;
    private int[] character11Voices;
    private int character11Index;
    private int[] character12Voices;
    private int character12Index;
    private int[] character13Voices;
    private int character13Index;
    private int[] character14Voices;
    private int character14Index;
    private int[] character15Voices;
    private int character15Index;
    private int[] character16Voices;
    private int character16Index;
    private int[] character17Voices;
    private int character17Index;
    private int[] character18Voices;
    private int character18Index;
    private int[] character19Voices;
    private int character19Index;
    private int[] character20Voices;
    private int character20Index;
    private int[] character21Voices;
    private int character21Index;
    private int[] character22Voices;
    private int character22Index;
    private int[] character23Voices;
    private int character23Index;
    private int[] character24Voices;
    private int character24Index;
    private int[] character25Voices;
    private int character25Index;
    private int[] character26Voices;
    private int character26Index;

    /**
     * Clips for the creator drawable, cycled the same way as the numbered characters.
     */
    private int[] creatorVoices;
    private int creatorIndex;

    /**
     * Shared by both maow drawables, so switching between them continues one rotation rather than
     * two.
     */
    private int[] maowVoices;
    private int maowIndex;

    /**
     * Starts with no previous speaker and no muted calls, so the first call for any character goes
     * to the switch.
     */
    public CharacterVoiceSelector(){
        lastCharacterId = 0;
        repeatCount = 0;

        // Each instance draws its own offset, and all characters in one selector share that same
        // offset.
        Random randomNumberGenerator = new Random();
        randomStart = randomNumberGenerator.nextInt(3);       // randomizes the starting voice by a number between 0-2

        // Three clip ids per character; a longer array would still wrap correctly, but randomStart
        // is drawn from 0..2, so no array may have fewer than three entries.
        character01Voices = new int[] {
                R.raw.character_01_voice_1,
                R.raw.character_01_voice_2,
                R.raw.character_01_voice_3
        };
        // With randomStart 2, the first call for this character returns voice_3, and the index
        // then wraps so the next pick is voice_1.
        character01Index = randomStart;

        character02Voices = new int[] {
                R.raw.character_02_voice_1,
                R.raw.character_02_voice_2,
                R.raw.character_02_voice_3
        };
        character02Index = randomStart;

        character03Voices = new int[] {
                R.raw.character_03_voice_1,
                R.raw.character_03_voice_2,
                R.raw.character_03_voice_3
        };
        character03Index = randomStart;

        character04Voices = new int[] {
                R.raw.character_04_voice_1,
                R.raw.character_04_voice_2,
                R.raw.character_04_voice_3
        };
        character04Index = randomStart;

        character05Voices = new int[] {
                R.raw.character_05_voice_1,
                R.raw.character_05_voice_2,
                R.raw.character_05_voice_3
        };
        character05Index = randomStart;

        character06Voices = new int[] {
                R.raw.character_06_voice_1,
                R.raw.character_06_voice_2,
                R.raw.character_06_voice_3
        };
        character06Index = randomStart;

        character07Voices = new int[] {
                R.raw.character_07_voice_1,
                R.raw.character_07_voice_2,
                R.raw.character_07_voice_3
        };
        character07Index = randomStart;

        character08Voices = new int[] {
                R.raw.character_08_voice_1,
                R.raw.character_08_voice_2,
                R.raw.character_08_voice_3
        };
        character08Index = randomStart;

        character09Voices = new int[] {
                R.raw.character_09_voice_1,
                R.raw.character_09_voice_2,
                R.raw.character_09_voice_3
        };
        character09Index = randomStart;

        character10Voices = new int[] {
                R.raw.character_10_voice_1,
                R.raw.character_10_voice_2,
                R.raw.character_10_voice_3
        };
        character10Index = randomStart;

        character11Voices = new int[] {
                R.raw.character_11_voice_1,
                R.raw.character_11_voice_2,
                R.raw.character_11_voice_3
        };
        character11Index = randomStart;

        character12Voices = new int[] {
                R.raw.character_12_voice_1,
                R.raw.character_12_voice_2,
                R.raw.character_12_voice_3
        };
        character12Index = randomStart;

        character13Voices = new int[] {
                R.raw.character_13_voice_1,
                R.raw.character_13_voice_2,
                R.raw.character_13_voice_3
        };
        character13Index = randomStart;

        character14Voices = new int[] {
                R.raw.character_14_voice_1,
                R.raw.character_14_voice_2,
                R.raw.character_14_voice_3
        };
        character14Index = randomStart;

        character15Voices = new int[] {
                R.raw.character_15_voice_1,
                R.raw.character_15_voice_2,
                R.raw.character_15_voice_3
        };
        character15Index = randomStart;

        character16Voices = new int[] {
                R.raw.character_16_voice_1,
                R.raw.character_16_voice_2,
                R.raw.character_16_voice_3
        };
        character16Index = randomStart;

        character17Voices = new int[] {
                R.raw.character_17_voice_1,
                R.raw.character_17_voice_2,
                R.raw.character_17_voice_3
        };
        character17Index = randomStart;

        character18Voices = new int[] {
                R.raw.character_18_voice_1,
                R.raw.character_18_voice_2,
                R.raw.character_18_voice_3
        };
        character18Index = randomStart;

        character19Voices = new int[] {
                R.raw.character_19_voice_1,
                R.raw.character_19_voice_2,
                R.raw.character_19_voice_3
        };
        character19Index = randomStart;

        character20Voices = new int[] {
                R.raw.character_20_voice_1,
                R.raw.character_20_voice_2,
                R.raw.character_20_voice_3
        };
        character20Index = randomStart;

        character21Voices = new int[] {
                R.raw.character_21_voice_1,
                R.raw.character_21_voice_2,
                R.raw.character_21_voice_3
        };
        character21Index = randomStart;

        character22Voices = new int[] {
                R.raw.character_22_voice_1,
                R.raw.character_22_voice_2,
                R.raw.character_22_voice_3
        };
        character22Index = randomStart;

        character23Voices = new int[] {
                R.raw.character_23_voice_1,
                R.raw.character_23_voice_2,
                R.raw.character_23_voice_3
        };
        character23Index = randomStart;

        character24Voices = new int[] {
                R.raw.character_24_voice_1,
                R.raw.character_24_voice_2,
                R.raw.character_24_voice_3
        };
        character24Index = randomStart;

        character25Voices = new int[] {
                R.raw.character_25_voice_1,
                R.raw.character_25_voice_2,
                R.raw.character_25_voice_3
        };
        character25Index = randomStart;

        character26Voices = new int[] {
                R.raw.character_26_voice_1,
                R.raw.character_26_voice_2,
                R.raw.character_26_voice_3
        };
        character26Index = randomStart;

        creatorVoices = new int[] {
                R.raw.creator_voice_1,
                R.raw.creator_voice_2,
                R.raw.creator_voice_3
        };
        creatorIndex = randomStart;

        // The third entry is maow_sound_4; the rotation follows the array order, not the names.
        maowVoices = new int[] {
                R.raw.maow_sound_1,
                R.raw.maow_sound_2,
                R.raw.maow_sound_4
        };
        // Starts at the same position as the numbered characters.
        maowIndex = randomStart;
    }

    /**
     * Returns the clip id to play for the given drawable id, or 0 for a muted repeat or an id the
     * switch does not know. Trace for a non-exempt character A called repeatedly from a fresh
     * state: call 1 plays a clip and sets lastCharacterId to A. Calls 2 to 4 return 0 while
     * repeatCount climbs to 3. Call 5 plays the next clip and resets repeatCount to 0, and the
     * pattern repeats.
     */
    public int getCharacterVoice(int characterId){
        System.out.println("HERE_4: getCharacterVoice");
        // Stays 0 unless a case below picks a clip.
        int expressionId = 0;
        // A different speaker, or the call after three muted calls, goes on to pick a clip.
        if ((lastCharacterId != characterId) || (repeatCount > 2)) {
            // Case labels are drawable ids, so callers must pass R.drawable values, not character
            // numbers.
            switch (characterId) {
                case R.drawable.character_01:
                    // Read before advancing, so the index always names the clip the next pick will
                    // return.
                    expressionId = character01Voices[character01Index];
                    character01Index = character01Index + 1;
                    // Wrap example: from index 2 the increment gives 3, which equals the length,
                    // so the index becomes 0.
                    if (character01Index >= character01Voices.length) {
                        character01Index = 0;
                    }
                    break;
                case R.drawable.character_02:
                    expressionId = character02Voices[character02Index];
                    character02Index = character02Index + 1;
                    if (character02Index >= character02Voices.length) {
                        character02Index = 0;
                    }
                    break;
                // character03Voices answers to the character_03b drawable, which is also exempt
                // from muting below.
                case R.drawable.character_03b:
                    expressionId = character03Voices[character03Index];
                    character03Index = character03Index + 1;
                    if (character03Index >= character03Voices.length) {
                        character03Index = 0;
                    }
                    break;
                case R.drawable.character_04:
                    expressionId = character04Voices[character04Index];
                    character04Index = character04Index + 1;
                    if (character04Index >= character04Voices.length) {
                        character04Index = 0;
                    }
                    break;
                case R.drawable.character_05:
                    expressionId = character05Voices[character05Index];
                    character05Index = character05Index + 1;
                    if (character05Index >= character05Voices.length) {
                        character05Index = 0;
                    }
                    break;
                case R.drawable.character_06:
                    expressionId = character06Voices[character06Index];
                    character06Index = character06Index + 1;
                    if (character06Index >= character06Voices.length) {
                        character06Index = 0;
                    }
                    break;
                case R.drawable.character_07:
                    expressionId = character07Voices[character07Index];
                    character07Index = character07Index + 1;
                    if (character07Index >= character07Voices.length) {
                        character07Index = 0;
                    }
                    break;
                case R.drawable.character_08:
                    expressionId = character08Voices[character08Index];
                    character08Index = character08Index + 1;
                    if (character08Index >= character08Voices.length) {
                        character08Index = 0;
                    }
                    break;
                case R.drawable.character_09:
                    expressionId = character09Voices[character09Index];
                    character09Index = character09Index + 1;
                    if (character09Index >= character09Voices.length) {
                        character09Index = 0;
                    }
                    break;
                // character_10 is exempt from muting too, so every call for it advances its
                // rotation.
                case R.drawable.character_10:
                    expressionId = character10Voices[character10Index];
                    character10Index = character10Index + 1;
                    if (character10Index >= character10Voices.length) {
                        character10Index = 0;
                    }
                    break;
                case R.drawable.character_11:
                    expressionId = character11Voices[character11Index];
                    character11Index = character11Index + 1;
                    if (character11Index >= character11Voices.length) {
                        character11Index = 0;
                    }
                    break;
                case R.drawable.character_12:
                    expressionId = character12Voices[character12Index];
                    character12Index = character12Index + 1;
                    if (character12Index >= character12Voices.length) {
                        character12Index = 0;
                    }
                    break;
                case R.drawable.character_13:
                    expressionId = character13Voices[character13Index];
                    character13Index = character13Index + 1;
                    if (character13Index >= character13Voices.length) {
                        character13Index = 0;
                    }
                    break;
                case R.drawable.character_14:
                    expressionId = character14Voices[character14Index];
                    character14Index = character14Index + 1;
                    if (character14Index >= character14Voices.length) {
                        character14Index = 0;
                    }
                    break;
                case R.drawable.character_15:
                    expressionId = character15Voices[character15Index];
                    character15Index = character15Index + 1;
                    if (character15Index >= character15Voices.length) {
                        character15Index = 0;
                    }
                    break;
                case R.drawable.character_16:
                    expressionId = character16Voices[character16Index];
                    character16Index = character16Index + 1;
                    if (character16Index >= character16Voices.length) {
                        character16Index = 0;
                    }
                    break;
                case R.drawable.character_17:
                    expressionId = character17Voices[character17Index];
                    character17Index = character17Index + 1;
                    if (character17Index >= character17Voices.length) {
                        character17Index = 0;
                    }
                    break;
                case R.drawable.character_18:
                    expressionId = character18Voices[character18Index];
                    character18Index = character18Index + 1;
                    if (character18Index >= character18Voices.length) {
                        character18Index = 0;
                    }
                    break;
                case R.drawable.character_19:
                    expressionId = character19Voices[character19Index];
                    character19Index = character19Index + 1;
                    if (character19Index >= character19Voices.length) {
                        character19Index = 0;
                    }
                    break;
                case R.drawable.character_20:
                    expressionId = character20Voices[character20Index];
                    character20Index = character20Index + 1;
                    if (character20Index >= character20Voices.length) {
                        character20Index = 0;
                    }
                    break;
                case R.drawable.character_21:
                    expressionId = character21Voices[character21Index];
                    character21Index = character21Index + 1;
                    if (character21Index >= character21Voices.length) {
                        character21Index = 0;
                    }
                    break;
                case R.drawable.character_22:
                    expressionId = character22Voices[character22Index];
                    character22Index = character22Index + 1;
                    if (character22Index >= character22Voices.length) {
                        character22Index = 0;
                    }
                    break;
                case R.drawable.character_23:
                    expressionId = character23Voices[character23Index];
                    character23Index = character23Index + 1;
                    if (character23Index >= character23Voices.length) {
                        character23Index = 0;
                    }
                    break;
                case R.drawable.character_24:
                    expressionId = character24Voices[character24Index];
                    character24Index = character24Index + 1;
                    if (character24Index >= character24Voices.length) {
                        character24Index = 0;
                    }
                    break;
                case R.drawable.character_25:
                    expressionId = character25Voices[character25Index];
                    character25Index = character25Index + 1;
                    if (character25Index >= character25Voices.length) {
                        character25Index = 0;
                    }
                    break;
                case R.drawable.character_26:
                    expressionId = character26Voices[character26Index];
                    character26Index = character26Index + 1;
                    if (character26Index >= character26Voices.length) {
                        character26Index = 0;
                    }
                    break;
                // Both maow drawables fall through to one shared rotation.
                case R.drawable.character_maow_empty:
                case R.drawable.character_maow_key:
                    expressionId = maowVoices[maowIndex];
                    maowIndex = maowIndex + 1;
                    if (maowIndex >= maowVoices.length) {
                        maowIndex = 0;
                    }
                    break;
                // The creator drawable has its own rotation, separate from the numbered
                // characters.
                case R.drawable.creator:
                    expressionId = creatorVoices[creatorIndex];
                    creatorIndex = creatorIndex + 1;
                    if (creatorIndex >= creatorVoices.length) {
                        creatorIndex = 0;
                    }
                    break;
                // Unknown ids return 0 without touching any index, but the steps after the switch
                // still run, so lastCharacterId becomes this id.
                default:
                    expressionId = 0;
            }
            // Clears the counter only when this pick ended a muted run; a pick caused by a change
            // of speaker leaves the count in place. Example: A is muted twice (count 2), then B
            // plays, then B's next call is muted and brings the count to 3, and B's following call
            // plays.
            if (repeatCount > 2) {
                repeatCount = 0;
            }
        }
        else{
            // Same speaker as the last call and fewer than three muted calls so far, so the call
            // stays silent and is counted.
            expressionId = 0;
            repeatCount = repeatCount + 1;
        }
        // For these four drawables lastCharacterId is set to 0 instead, so the next call never
        // matches it and they are never muted, as long as the id passed is not 0 itself.
        if (characterId == R.drawable.character_maow_key || characterId == R.drawable.character_maow_empty || characterId == R.drawable.character_03b || characterId == R.drawable.character_10) {
            lastCharacterId = 0;
        } else {
            // Recorded even for unknown ids, so a repeated unknown id is counted as a repeat as
            // well.
            lastCharacterId = characterId;
        }
        System.out.println("HERE_5: " + expressionId);
        // The caller gets a raw resource id such as R.raw.character_05_voice_2, or 0.
        return expressionId;
    }
}
