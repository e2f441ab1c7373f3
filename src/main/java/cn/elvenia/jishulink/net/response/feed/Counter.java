/*
 * Per-post counters and current-user flags held as a mutable bean; DataOfPost carries one through
 * getCounter and setCounter.
 */
package cn.elvenia.jishulink.net.response.feed;

/**
 * Package-private, so only classes in the feed package can name it; it is unrelated to the public
 * user.Counter, which holds just three totals.
 */
class Counter {

            /**
             * Counts are primitive ints, so a key missing from a response leaves 0 rather than
             * null; only postId and status can be null.
             */
            private int replyCount;
            private int interestCount;
            private int contactViewCount;
            private int likeCount;
            /**
             * Stored independently of the owning DataOfPost's postId; nothing here compares the
             * two.
             */
            private String postId;
            private int forwardCount;

            private int downloadCount;    //下载数量
            /**
             * This flag and likeCount are set separately, so changing one never adjusts the other.
             */
            private boolean liked;

            private boolean interested;     //当前用户有没有参与该post

            //活动的状态
            private String status;

            /**
             * Each setter assigns its field with no range check, so a negative count is kept as
             * given.
             */
            public void setReplyCount(int replyCount) {
                this.replyCount = replyCount;
            }

            public void setInterestCount(int interestCount) {
                this.interestCount = interestCount;
            }

            public void setContactViewCount(int contactViewCount) {
                this.contactViewCount = contactViewCount;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setInterested(boolean interested) {
                this.interested = interested;
            }

            public void setForwardCount(int forwardCount) {
                this.forwardCount = forwardCount;
            }

            public void setDownloadCount(int downloadCount) {
                this.downloadCount = downloadCount;
            }

            public void setLiked(boolean liked) {
                this.liked = liked;
            }

            /**
             * Free text; no check ties it to any fixed set of values.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public int getReplyCount() {
                return replyCount;
            }

            public int getInterestCount() {
                return interestCount;
            }

            public int getContactViewCount() {
                return contactViewCount;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public String getPostId() {
                return postId;
            }

            public boolean isInterested() {
                return interested;
            }

            public int getForwardCount() {
                return forwardCount;
            }

            public int getDownloadCount() {
                return downloadCount;
            }

            public boolean isLiked() {
                return liked;
            }

            public String getStatus() {
                return status;
            }
        }
