package com.bean;

/**
 * 行驶证识别结果 {"words_result":{"号牌号码":{"words":"..."},...}}
 */
public class CarOcrBean {
    private WordsResult words_result;

    public WordsResult getWords_result() {
        return words_result;
    }

    public static class WordsResult {
        private Words 号牌号码;
        private Words 发动机号码;
        private Words 车辆识别代号;
        private Words 车辆类型;

        public Words get号牌号码() {
            return 号牌号码;
        }

        public Words get发动机号码() {
            return 发动机号码;
        }

        public Words get车辆识别代号() {
            return 车辆识别代号;
        }

        public Words get车辆类型() {
            return 车辆类型;
        }
    }

    public static class Words {
        private String words;

        public String getWords() {
            return words;
        }
    }
}
