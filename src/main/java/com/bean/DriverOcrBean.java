package com.bean;

/**
 * 驾驶证识别结果 {"words_result":{"姓名":{"words":"..."},...}}
 */
public class DriverOcrBean {
    private WordsResult words_result;

    public WordsResult getWords_result() {
        return words_result;
    }

    public static class WordsResult {
        private Words 姓名;
        private Words 证号;
        private Words 初次领证日期;
        private Words 住址;
        private Words 至;

        public Words get姓名() {
            return 姓名;
        }

        public Words get证号() {
            return 证号;
        }

        public Words get初次领证日期() {
            return 初次领证日期;
        }

        public Words get住址() {
            return 住址;
        }

        public Words get至() {
            return 至;
        }
    }

    public static class Words {
        private String words;

        public String getWords() {
            return words;
        }
    }
}
